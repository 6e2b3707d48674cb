/*
 * Immutable record of a bought number that Android can pass between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same seven fields in the same order:
 * six strings, then the dnd status as an int.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** A number the user has bought. Dates are yyyy-MM-dd. */
public class PurchasedNumber implements Parcelable {
    private final String number;
    private final String countryIso;
    private final String dialCode;
    private final String purchaseDate;
    private final String expiryDate;
    private final String price;
    private final int dndStatus;

    public PurchasedNumber(String number, String countryIso, String dialCode, String purchaseDate, String expiryDate, String price, int dndStatus) {
        this.number = number;
        this.countryIso = countryIso;
        this.dialCode = dialCode;
        this.purchaseDate = purchaseDate;
        this.expiryDate = expiryDate;
        this.price = price;
        this.dndStatus = dndStatus;
    }

    public String getNumber() {
        return number;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPrice() {
        return price;
    }

    public int getDndStatus() {
        return dndStatus;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel layout. A new field must be added at the same position here and
        // in createFromParcel, or every later field is read into the wrong slot.
        out.writeString(number);
        out.writeString(countryIso);
        out.writeString(dialCode);
        out.writeString(purchaseDate);
        out.writeString(expiryDate);
        out.writeString(price);
        out.writeInt(dndStatus);
    }

    public static final Creator<PurchasedNumber> CREATOR = new Creator<PurchasedNumber>() {
        @Override
        public PurchasedNumber createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads fill number, countryIso,
            // dialCode, purchaseDate, expiryDate and price in the order they were written.
            return new PurchasedNumber(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public PurchasedNumber[] newArray(int size) {
            // The platform calls this to build arrays when it unparcels lists; the entries start
            // as null.
            return new PurchasedNumber[size];
        }
    };
}
