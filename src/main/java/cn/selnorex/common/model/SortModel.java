package cn.selnorex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone-book contact. Parcelable so the selected contacts can be passed in a bundle to the
 * screen that sends them to the watch.
 */
public class SortModel implements Parcelable {
    public String name;
    public String number;
    public String sortKey;
    /** The number without dashes and whitespace, for searching. */
    public String simpleNumber;
    /** Index letter "A"–"Z", or "#". */
    public String sortLetters;
    public SortToken sortToken = new SortToken();
    /** 0 selected, 1 not selected. */
    public int check = 1;
    /** Position in the batch sent to the watch: 160 first, 161 middle, 162 last, 163 single. */
    public int attr;

    public SortModel(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
        if (number != null) {
            this.simpleNumber = number.replaceAll("\\-|\\s", "");
        }
    }

    protected SortModel(Parcel in) {
        name = in.readString();
        number = in.readString();
        sortKey = in.readString();
        simpleNumber = in.readString();
        sortLetters = in.readString();
        sortToken.simpleSpell = in.readString();
        sortToken.wholeSpell = in.readString();
        check = in.readInt();
        attr = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(sortKey);
        dest.writeString(simpleNumber);
        dest.writeString(sortLetters);
        dest.writeString(sortToken != null ? sortToken.simpleSpell : "");
        dest.writeString(sortToken != null ? sortToken.wholeSpell : "");
        dest.writeInt(check);
        dest.writeInt(attr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SortModel> CREATOR = new Creator<SortModel>() {
        @Override
        public SortModel createFromParcel(Parcel in) {
            return new SortModel(in);
        }

        @Override
        public SortModel[] newArray(int size) {
            return new SortModel[size];
        }
    };

    @Override
    public String toString() {
        return "SortModel{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", sortKey='" + sortKey + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", check=" + check +
                ", attr=" + attr +
                '}';
    }
}
