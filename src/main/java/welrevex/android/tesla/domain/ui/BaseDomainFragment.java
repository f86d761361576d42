/*
 * Fragment counterpart of the domain-backed activity: onCreate creates the domain of the generic
 * type by reflection and attaches it with mContext and this fragment as its view, onDestroy
 * releases it, and toasts go to androidToast.
 */
package welrevex.android.tesla.domain.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tordavia.android2.base.ui.fragment.ProgressFragment;

import java.lang.reflect.ParameterizedType;

import welrevex.android.tesla.domain.BaseDomain;
import welrevex.android.tesla.domain.view.BaseView;

/**
 * 业务类拓展的Fragment
 *
 */
public abstract class BaseDomainFragment<P extends BaseDomain> extends ProgressFragment implements BaseView {
    protected P mDomain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The concrete subclass must extend this class directly, with a concrete type argument
            // that has an accessible no-argument constructor.
            mDomain = ((Class<P>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0]).newInstance();
            if (this instanceof BaseView) {
                mDomain.onCreate(mContext, this);
            }
        } catch(Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Skips release when reflection failed and left mDomain null.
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
