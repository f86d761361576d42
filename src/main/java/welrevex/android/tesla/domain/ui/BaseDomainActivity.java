/*
 * Gives each activity a domain object of its generic type, built by reflection in onCreate with
 * this activity as its view and released in onDestroy; toasts go to androidToast.
 */
package welrevex.android.tesla.domain.ui;

import android.os.Bundle;

import com.tordavia.android2.base.ui.ProgressActivity;

import java.lang.reflect.ParameterizedType;

import welrevex.android.tesla.domain.BaseDomain;
import welrevex.android.tesla.domain.view.BaseView;

/**
 * 业务类拓展的Activity
 *
 */
public abstract class BaseDomainActivity<P extends BaseDomain> extends ProgressActivity implements BaseView {
    protected P mDomain;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Reads the type argument of the direct generic superclass, so the subclass must name
            // a concrete class with an accessible no-argument constructor.
            mDomain = ((Class<P>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0]).newInstance();
            if (this instanceof BaseView) {
                mDomain.onCreate(this, this);
            }
        } catch(InstantiationException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Null when construction failed in onCreate, whose exceptions are only printed.
        if (mDomain != null) {
            mDomain.onDestroy();
        }
        super.onDestroy();
    }

	@Override
	public void toast(String tip) {
		androidToast(tip);
	}

	@Override
	public void toast(int strId) {
		androidToast(strId);
	}
}
