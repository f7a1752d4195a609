// Stand-in for the Play services SDK's account info sent back with a sign-in result: the account's name.
package internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

public final class AccountInfo extends BaseParcelable {

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel parcel) {
            return new AccountInfo(parcel.readString());
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public final String accountName;

    public AccountInfo(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(accountName);
    }
}
