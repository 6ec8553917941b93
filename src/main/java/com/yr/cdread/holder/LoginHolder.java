/*
 * Holder that only inflates the mall login layout and binds no data.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;

import com.yr.cdread.R;
import com.yr.corelib.holder.GroupViewHolder;

public class LoginHolder extends GroupViewHolder {


    public LoginHolder(ViewGroup parent) {
        super(parent, R.layout.holder_mall_login);
    }
}
