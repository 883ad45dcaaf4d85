/*
 * Mutable shop record passed between screens as a Parcelable. Unlike City, it has setters for all
 * four fields, so a screen can fill one in before passing it on. writeToParcel and the Parcel
 * constructor handle id, name, area_id and address in the same order. Any new field must go into
 * both at the same position.
 */
package com.drasatra.v2.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家（门店）。Passed between screens as the "restaurant" extra.
 */
public class Restaurant implements Parcelable {
    private String id;
    private String name;
    private String area_id;
    private String address;

    public Restaurant() {
    }

    protected Restaurant(Parcel in) {
        id = in.readString();
        name = in.readString();
        area_id = in.readString();
        address = in.readString();
    }

    /**
     * CREATOR rebuilds a Restaurant through the protected Parcel constructor. A null field is
     * written and read back as null by writeString and readString.
     */
    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>() {
        @Override
        public Restaurant createFromParcel(Parcel in) {
            return new Restaurant(in);
        }

        @Override
        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(area_id);
        dest.writeString(address);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
