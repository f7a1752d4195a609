// Stand-in for the Play services SDK's account request sent to the sign-in service: the account asked for.
package internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

public final class AccountRequest extends BaseParcelable {

    public static final Parcelable.Creator<AccountRequest> CREATOR = new Parcelable.Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel parcel) {
            return new AccountRequest(parcel.readString());
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };

    public final String accountName;

    public AccountRequest(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(accountName);
    }
}
