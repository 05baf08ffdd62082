// Stand-in for the SDK's after-call card (the SDK is not served): its type, data and action.
package com.calldorado.ui.aftercall.card_list;

public class CardItem {
    private int type;
    private Object data;
    private String action;
    private String actionValue;

    public interface OnCardClickListener {
        void onCardClick(CardItem cardItem);

        void onCardActionClick(CardItem cardItem);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionValue() {
        return actionValue;
    }
}
