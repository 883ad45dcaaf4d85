/*
 * Parcelable news record. writeToParcel writes id as an int and then the four strings. The Parcel
 * constructor reads them back in the same order, and the two must stay in step.
 */
package com.drasatra.v2.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻。image is a path on the server (API.getImageUrl), content_url an absolute page address.
 * Passed to the web page as the "newsInfo" extra.
 */
public class News implements Parcelable {
    private int id;
    private String title;
    private String time;
    private String image;
    private String content_url;

    /**
     * This is the only constructor declared, and it needs a Parcel.
     */
    protected News(Parcel in) {
        id = in.readInt();
        title = in.readString();
        time = in.readString();
        image = in.readString();
        content_url = in.readString();
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(image);
        dest.writeString(content_url);
    }

    /**
     * id is parceled but has no getter, so callers see only title, time, image and content_url.
     */
    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }

    public String getContent_url() {
        return content_url;
    }
}
