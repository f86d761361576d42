/*
 * Shows a loading placeholder row. Whatever entity the adapter passes in, it sets the tv_loading
 * text view to the data_loading string.
 */
package com.tordavia.android2.base.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;

import welrevex.android.tesla.R;

public class AutoloadViewBinder extends EntityViewBinder {

    /**
     * The context is accepted but not kept.
     */
    public AutoloadViewBinder(Context context) {

    }


    @Override
    protected void renderEntity(View view, WrapDataEntity entity) throws AppException {
        ((TextView) view.findViewById(R.id.tv_loading)).setText(R.string.data_loading);
    }
}
