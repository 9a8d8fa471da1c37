package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.direto.holders.AddressesViewHolder;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.profile.UserInfoViewHolder;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.model.entity.User;
import com.ellenia.direto.presenters.ProfilePresenter;
import com.ellenia.toshiroSushi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile list: the user's four editable fields, then the saved addresses and an "add new
 * address" row. Edits, taps and long presses go to the presenter.
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int USER_INFO = 0;
    private static final int ADDRESS = 1;

    private final ProfilePresenter presenter;
    private final List<ProfileItems> userInfoItems = new ArrayList<>();
    private final List<ProfileItems> addressItems = new ArrayList<>();

    public ProfileAdapter(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // The user fields always come first, so a position below their count is a field row and
        // any other is an address row.
        return position < userInfoItems.size() ? USER_INFO : ADDRESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == USER_INFO) {
            return new UserInfoViewHolder(inflater.inflate(R.layout.item_user_info, parent, false));
        }
        return new AddressesViewHolder(inflater.inflate(R.layout.item_profile_address, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // Until setUser and setAddresses have both run, one part is empty; the add row appears
        // only after setAddresses.
        return userInfoItems.size() + addressItems.size();
    }

    private ProfileItems getItem(int position) {
        // Address positions are offset by the number of field rows: with 4 fields, position 5 is
        // address item 1.
        return position < userInfoItems.size()
                ? userInfoItems.get(position)
                : addressItems.get(position - userInfoItems.size());
    }

    /**
     * Shows the user's name, document, email and phone. A document already given can't be
     * changed; every other field stays editable.
     */
    public void setUser(User user) {
        userInfoItems.clear();
        // Only non-empty parts are joined: first "A" and last "B" give "A B", and an empty first
        // name gives "B" alone.
        String name = TextUtils.join(" ", nonEmpty(user.firstName, user.lastName));
        userInfoItems.add(userInfo(UserInfoTypes.NAME, name, true));
        // Editable only while the document is null or empty.
        userInfoItems.add(userInfo(UserInfoTypes.DOCUMENT, user.document, TextUtils.isEmpty(user.document)));
        userInfoItems.add(userInfo(UserInfoTypes.EMAIL, user.email, true));
        userInfoItems.add(userInfo(UserInfoTypes.PHONE, user.telephone, true));
        // The whole list is redrawn, because the address rows' positions depend on the field
        // count.
        notifyDataSetChanged();
    }

    /**
     * Shows the saved addresses, marking addressInUse (may be null) as in use, followed by the
     * "add new address" row.
     */
    public void setAddresses(List<Address> addresses, Address addressInUse) {
        addressItems.clear();
        for (final Address address : addresses) {
            ProfileItems item = new ProfileItems();
            // equals decides which row is in use; a null addressInUse marks none.
            item.profileAddress = new ProfileAddress(address, address.equals(addressInUse));
            item.onClick = () -> presenter.onClickAddress(address);
            item.onLongClick = () -> presenter.onClickAddress(address);
            addressItems.add(item);
        }
        // The add row is always last, and it is the only address row with no profileAddress.
        ProfileItems addAddress = new ProfileItems();
        addAddress.onClick = presenter::addNewAddress;
        addressItems.add(addAddress);
        notifyDataSetChanged();
    }

    /**
     * Shows error under the field that values belongs to; a null error clears it.
     */
    public void showError(UserInfoValues values, CharSequence error) {
        for (int i = 0; i < userInfoItems.size(); i++) {
            // Fields are matched by identity, so values must be the very object this adapter
            // built.
            if (userInfoItems.get(i).values == values) {
                userInfoItems.get(i).error = error;
                // A field row's position equals its index in userInfoItems, since the fields come
                // first.
                notifyItemChanged(i);
            }
        }
    }

    private ProfileItems userInfo(UserInfoTypes type, String value, boolean editable) {
        ProfileItems item = new ProfileItems();
        item.values = new UserInfoValues(type, value, editable, presenter);
        return item;
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> result = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) result.add(part);
        }
        return result;
    }

    public enum UserInfoTypes {
        NAME, DOCUMENT, EMAIL, PHONE
    }

    /**
     * One editable field of the user. A changed value goes to the presenter to be checked and
     * saved; setting the same value again does nothing.
     */
    public static class UserInfoValues {
        private final UserInfoTypes type;
        private String value;
        private final boolean editable;
        private final ProfilePresenter presenter;

        UserInfoValues(UserInfoTypes type, String value, boolean editable, ProfilePresenter presenter) {
            this.type = type;
            this.value = value;
            this.editable = editable;
            this.presenter = presenter;
        }

        public UserInfoTypes getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            // Null and empty count as different: changing null to "" still reaches the presenter.
            if (TextUtils.equals(this.value, value)) return;
            this.value = value;
            // The value is stored before the presenter is told, so the presenter reads the new
            // one.
            presenter.onSaveUserInfo(this);
        }

        public boolean isEditable() {
            return editable;
        }
    }

    /**
     * A saved address and whether it is the one in use.
     */
    public static class ProfileAddress {
        public final Address address;
        public final Boolean inUse;

        ProfileAddress(Address address, Boolean inUse) {
            this.address = address;
            this.inUse = inUse;
        }
    }

    /**
     * One row of the list: a user field (values, with the error shown under it) or an address
     * row (profileAddress; null on the "add new address" row), with what a tap and a long press
     * on it do.
     */
    public static class ProfileItems {
        public UserInfoValues values;
        public CharSequence error;
        public ProfileAddress profileAddress;
        public Runnable onClick;
        public Runnable onLongClick;
    }
}
