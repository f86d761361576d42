/*
 * Connects SimpleAdapter binding to typed rendering. setViewValue casts each non-null bound value
 * to WrapDataEntity and passes it to the subclass's renderEntity, logging any AppException instead
 * of propagating it. The static helpers apply images, text, visibility, backgrounds and listeners
 * to views, and most of them skip null views so row renderers can call them on optional child
 * views. The background setters use setBackground on Jelly Bean and later and
 * setBackgroundDrawable before it.
 */
package com.tordavia.android2.base.viewbinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.BaseEntity;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class EntityViewBinder<T extends BaseEntity> implements SimpleAdapter.ViewBinder {

    protected static final String TAG = "EntityViewBinder";

    /**
     * Returning true on every call, even for a null view or value, tells SimpleAdapter the binding
     * is handled, so its default text or image binding never runs.
     */
    @Override
    public boolean setViewValue(View view, Object rawEntity, String prop) {
        if (view != null && rawEntity != null) {
            // Values bound through this binder must be WrapDataEntity instances, and the generic
            // type T is not checked at runtime.
            WrapDataEntity entity = (WrapDataEntity) rawEntity;
            try {
                renderEntity(view, entity);
            } catch (AppException e) {
                LogUtils.e(TAG, e);
            }
        }
        return true;
    }

    protected abstract void renderEntity(View view, WrapDataEntity<T> entity) throws AppException;

    @SuppressLint("NewApi")
    public static void setBackground(final View view, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(view.getResources().getDrawable(id));
        } else {
            view.setBackgroundDrawable(view.getResources().getDrawable(id));
        }
    }

    @SuppressLint("NewApi")
    public static void setBackground(final View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Shows a file's image or falls back. A null, missing or directory path shows the placeholder
     * resource if one is given, and otherwise hides the view with GONE.
     */
    public static final void diaplayLocalImage(final ImageView imgView, File tempFile, Integer placeHolder) throws AppException {
        if (imgView == null) return;
        if (tempFile == null || !tempFile.exists() || !tempFile.isFile()) {
            if (placeHolder != null) {
                imgView.setImageResource(placeHolder);
                imgView.setVisibility(View.VISIBLE);
            } else {
                imgView.setVisibility(View.GONE);
            }
            return;
        }

        // The stream is closed automatically. An I/O failure while opening or closing it is
        // rethrown as AppException, and an open failure leaves visibility unchanged.
        try (FileInputStream fis = new FileInputStream(tempFile)) {
            imgView.setImageBitmap(BitmapFactory.decodeStream(fis));
            imgView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            throw AppException.io(e);
        }
    }


    public static final void diaplayLocalImage(final ImageView imgView, File tempFile) throws AppException {
        diaplayLocalImage(imgView, tempFile, null);
    }

    public static final void viewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static final void imageResourceId(ImageView img, int resId) {
        if (img != null) img.setImageResource(resId);
    }

    public static final void imageBackgroundResId(ImageView img, int resId) {
        if (img != null) img.setBackgroundResource(resId);
    }


    public static final void viewOnClickListener(final View view, final OnClickListener listener) {
        viewOnClickListener(view, null, listener);
    }

    /**
     * The entity is stored as the view's tag so a shared listener can read which item was clicked.
     * A null entity leaves any earlier tag in place.
     */
    public static final void viewOnClickListener(final View view, final BaseEntity entity, final OnClickListener listener) {
        if (view == null) return;
        if (entity != null) view.setTag(entity);
        view.setOnClickListener(listener);
    }

    public static final void viewOnLongClickListener(final View view, final BaseEntity entity, final OnLongClickListener listener) {
        if (view == null) return;
        if (entity != null) view.setTag(entity);
        view.setOnLongClickListener(listener);
    }


    /**
     * A null value leaves the view's current text unchanged rather than clearing it.
     */
    public static final void textValue(TextView tv, String propValue) {
        if (tv == null || propValue == null) {
            return;
        }
        tv.setText(propValue);
    }

    @SuppressLint("NewApi")
    public static final void textBackgroundColor(TextView txtv, Drawable back) {
        if (txtv == null) return;
        if (back == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            txtv.setBackground(back);
        } else {
            txtv.setBackgroundDrawable(back);
        }
    }

    /**
     * The base implementation returns null, and subclasses can override it to supply a flag.
     */
    public Boolean getWrapEntityFlag(Context context, BaseEntity entity) {
        return null;
    }
}
