/*
 * Holds a news topic's id and name, which only this class can change after construction.
 */
package com.calldorado.ui.news.data

class TopicItemKotlin(topicId: String, topicName: String) {

    var topicId  = ""
        private set

    var topicName: String
        private set

    /**
     * Copies the constructor arguments into the properties, since their setters are private.
     */
    init {
        this.topicId = topicId
        this.topicName = topicName
    }

}
