// Stand-in for the Calldorado SDK's search result item (the SDK is not served): keeps what it is
// given.
package com.calldorado.search.data_models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Item implements Serializable {
    private String id;
    private String type;
    private String source;
    private String name;
    private boolean business;
    private boolean verified;
    private boolean contact;
    private ArrayList<Url> urls = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<Address> addresses = new ArrayList<>();
    private ArrayList<Phone> phones = new ArrayList<>();
    private ArrayList<Email> emails = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    /** The item's id. */

    public String ugy() {
        return id;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isContact() {
        return contact;
    }

    public void setUrls(ArrayList<Url> urls) {
        this.urls = urls;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setPhones(ArrayList<Phone> phones) {
        this.phones = phones;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setEmails(ArrayList<Email> emails) {
        this.emails = emails;
    }

    /** No rating is known for an item here. */

    public Float getRating() {
        return null;
    }
}
