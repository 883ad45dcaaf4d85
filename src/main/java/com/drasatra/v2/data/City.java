/*
 * Area record passed between screens as a Parcelable. writeToParcel writes four strings in the
 * order id, name, parent_id, grandparent_id. The Parcel constructor reads them back in exactly
 * that order. Adding or reordering a field means changing both places together.
 */
package com.drasatra.v2.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省、市或区县，见 assets/area.json。A province has no parent_id, a city no grandparent_id.
 * Passed between screens as the "city" extra.
 */
public class City implements Parcelable {
    private String id;
    private String name;
    private String parent_id;
    private String grandparent_id;

    public City() {
    }

    protected City(Parcel in) {
        id = in.readString();
        name = in.readString();
        parent_id = in.readString();
        grandparent_id = in.readString();
    }

    /**
     * Android looks up the static field named CREATOR to rebuild a City from a Parcel. newArray
     * only allocates the array, with every slot null.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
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
        dest.writeString(parent_id);
        dest.writeString(grandparent_id);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getGrandparent_id() {
        return grandparent_id;
    }
}
