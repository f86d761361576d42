/*
 * Lists charging-pile search results filtered by a typed keyword, an area and a brand, using the
 * base list activity's adapter and request cycle. The filters live in mAddress, mAreaId and
 * mBrandId; getPars reads them on each call, together with coordinates from the launching intent.
 * The search button and the two popup lists update these fields, then call newData() and
 * showLoadingDialog(); onSuccess and onFailure close the progress indicator. The popup positions
 * are kept in SharedPreferences via SpfUtils, read back on every click and reset to 0 in
 * onDestroy.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.List;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.AreaConfig;
import welrevex.android.tesla.entity.IdNameEntity;
import welrevex.android.tesla.ui.adapter.BrandListAdapter;
import welrevex.android.tesla.ui.adapter.CityListAdapter;
import welrevex.android.tesla.ui.viewbinder.SearchPileViewBinder;

public class SearchPileActivity extends BaseListActivity {
	private ImageView ivArea;
	private ImageView ivBrand;
	private EditText etAddress;
	private TextView tvSearch;
	private TextView tvArea;
	private TextView tvBrand;
	private TextView tvNodata;
	private ListView listView;
	private View llLeft;
	private View viewArea;
	private View viewBrand;
	private List<AreaConfig> mAreas;
	private List<IdNameEntity> mBrandList;
	private String mAddress = "";
	private int mAreaId;
	private int mBrandId;
	private int mAreaPostion=0;
	private int mBrandPostion=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_search_pile);
		initView();

		// Stores the initial keyword under "search_key_pile" at creation, so the stored value
		// starts out matching mAddress until the search button overwrites it.
		SpfUtils.saveString(this,"search_key_pile",mAddress);
	}
	
	private void initView() {
		// Only the result list is looked up through the inherited contentView; the filter bar
		// views below are found on the activity itself.
		listView = (ListView)contentView.findViewById(R.id.listview_left);
		
		etAddress = (EditText) findViewById(R.id.et_address);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		viewArea = findViewById(R.id.ll_area);
		viewArea.setOnClickListener(this);
		viewBrand = findViewById(R.id.ll_brand);
		viewBrand.setOnClickListener(this);

		ivArea = (ImageView) findViewById(R.id.iv_area);
		ivBrand = (ImageView) findViewById(R.id.iv_brand);
		tvArea = (TextView)findViewById(R.id.tv_area);
		tvBrand = (TextView)findViewById(R.id.tv_brand);
		// The brand label starts as the literal "品牌", while the area label keeps whatever text the
		// layout gives it.
		tvBrand.setText("品牌");
		llLeft = findViewById(R.id.ll_left);
		tvNodata = (TextView)findViewById(R.id.tv_nodata);

		ivArea.setBackgroundResource(R.drawable.dot_search_down_arrow);
		ivBrand.setBackgroundResource(R.drawable.dot_search_down_arrow);
	}
	
	/**
	 * Defaults the filters to the first area and first brand in the app config, so getPars sends
	 * those ids until a popup changes them; get(0) needs both lists to be non-empty or it throws.
	 */
	protected void initContentView(View container) {
		mAreas = AppContext.getInstance().getConfig().getAreas();
		mAreaId = AppContext.getInstance().getConfig().getAreas().get(0).getId();
		mBrandList = AppContext.getInstance().getConfig().getBrand();
		mBrandId = AppContext.getInstance().getConfig().getBrand().get(0).getId();
		System.out.println("mBrandId"+mBrandId);
		init(container, R.id.api_pile_charge_search_list);
	}
	

	@Override
	protected AutoloadListAdapter getAdapter() {
		AutoloadListAdapter adapter = new AutoloadListAdapter(mContext, R.layout.item_dot_address, this);
		adapter.setViewBinder(new SearchPileViewBinder(this));
		return adapter;
	}
	
	@Override
	protected Bundle getPars() {
		Bundle pars = new Bundle();
		Intent intent = super.getIntent();
		double longitude = intent.getDoubleExtra("longitude", 0);
		double latitude  = intent.getDoubleExtra("latitude", 0);
		pars.putDouble("latitude", latitude);
		pars.putDouble("longitude", longitude);
		pars.putString("keyword", mAddress);
		pars.putInt("zoneId", mAreaId);
		pars.putInt("brandId", mBrandId);
		return pars;
	}
	
	@Override
	public void onFailure(int taskId, Bundle pars, AppException error) {
		// Closing the progress indicator on both failure and success ends the dialog opened by the
		// search button and the popups whatever the outcome.
		super.onFailure(taskId, pars, error);
		closeLoadingProgress();
	}
	
	@Override
	public void onSuccess(int taskId, Bundle pars, Object data) {
		super.onSuccess(taskId, pars, data);
		closeLoadingProgress();
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pile_search_titile;
	}

	public void onClick(View v) {
		super.onClick(v);
		// The stored popup positions are reread on every click, so the popup opened by this click
		// highlights the last choice saved by either popup.
		mAreaPostion=SpfUtils.getInt(this,"mAreaPostion");
		mBrandPostion=SpfUtils.getInt(this,"mBrandPostion");
		if (v.getId() == tvSearch.getId()) {
			mAddress = etAddress.getText().toString();
			// An empty keyword is still saved, but it only shows a "please enter a keyword" toast
			// and does not reload; a non-empty one saves, reloads and shows loading.
			if (!TextUtils.isEmpty(mAddress)) {
				SpfUtils.saveString(this,"search_key_pile",mAddress);
				newData();
				showLoadingDialog();
			} else {
				SpfUtils.saveString(this,"search_key_pile",mAddress);
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.ll_area){
			showPopupWindow(v);

			tvArea.setTextColor(getResources().getColor(R.color.green));
			ivArea.setBackgroundResource(R.drawable.dot_search_down_arrow_p);
			tvBrand.setTextColor(getResources().getColor(R.color.text_normal));
			ivBrand.setBackgroundResource(R.drawable.dot_search_down_arrow);
		}else if(v.getId() == R.id.ll_brand){
			showPopupWindow1(v);

			tvArea.setTextColor(getResources().getColor(R.color.text_normal));
			ivArea.setBackgroundResource(R.drawable.dot_search_down_arrow);
			tvBrand.setTextColor(getResources().getColor(R.color.green));
			ivBrand.setBackgroundResource(R.drawable.dot_search_down_arrow_p);
		}
	}

	/**
	 * Builds a fresh popup on each open, focusable (fourth constructor argument true) and
	 * dismissable by touching outside, listing mAreas with the stored position scrolled to and
	 * highlighted.
	 */
	private void showPopupWindow(View anchorView) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = LayoutInflater.from(SearchPileActivity.this);
		View view = layoutInflater.inflate(R.layout.item_search_pile_brand, null);

		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置触摸关闭事件
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		final CityListAdapter adapter = new CityListAdapter(this, mAreas);
		listView.setAdapter(adapter);
		listView.setSelection(mAreaPostion);
		adapter.changeSelected(mAreaPostion);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 获取当前点击项
				AreaConfig bean = (AreaConfig) parent
						.getItemAtPosition(position);
				// 将当前点击项设置为选中项，刷新adapter
				adapter.changeSelected(position);

				// The area id and the current text of the address field are set before newData(),
				// so the reload uses both; unlike the search button, this reloads even when the
				// keyword is empty.
				mAreaId = bean.getId();
				mAddress = etAddress.getText().toString();
				newData();

				showLoadingDialog();

				// Saving the clicked position lets the next opening of either popup, via onClick,
				// highlight this area again until onDestroy resets it.
				mAreaPostion=position;

				SpfUtils.saveInt(SearchPileActivity.this,"mAreaPostion",mAreaPostion);

				tvArea.setText(bean.getDescp());
				window.dismiss();
			}
		});

		// Keyboard or trackball selection moves the highlight only; it does not change the filter
		// or reload.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// 将当前点击项设置为选中项，刷新adapter
				adapter.changeSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The background and anchor are set last; the popup drops down below the tapped area bar.
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.carlist_popup_bg));
		window.showAsDropDown(anchorView);


	}

	/**
	 * Same flow as the area popup but over mBrandList: it sets mBrandId and the brand label from
	 * the clicked entry, reloads, saves "mBrandPostion" and uses a different background.
	 */
	private void showPopupWindow1(View anchorView) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = LayoutInflater.from(SearchPileActivity.this);
		View view = layoutInflater.inflate(R.layout.item_search_pile_brand, null);

		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置触摸关闭事件
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		final BrandListAdapter adapter = new BrandListAdapter(this, mBrandList);
		listView.setAdapter(adapter);
		listView.setSelection(mBrandPostion);
		adapter.changeSelected(mBrandPostion);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 获取当前点击项
				IdNameEntity bean = (IdNameEntity) parent
						.getItemAtPosition(position);
				// 将当前点击项设置为选中项，刷新adapter
				adapter.changeSelected(position);

				mBrandId = bean.getId();
				mAddress = etAddress.getText().toString();
				// The brand label is updated before the reload starts, while the area popup sets
				// its label only after saving the position.
				tvBrand.setText(bean.getName());

				newData();

				showLoadingDialog();
				mBrandPostion=position;
				SpfUtils.saveInt(SearchPileActivity.this,"mBrandPostion",mBrandPostion);

				window.dismiss();
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// 将当前点击项设置为选中项，刷新adapter
				adapter.changeSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_blank));
		window.showAsDropDown(anchorView);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting both stored positions to 0 makes the next instance open its popups on the
		// first entries, matching the get(0) defaults in initContentView.
		SpfUtils.saveInt(SearchPileActivity.this,"mAreaPostion",0);
		SpfUtils.saveInt(SearchPileActivity.this,"mBrandPostion",0);
	}

	@Override
	public void finish() {
		super.finish();
		// The slide animation is applied on every finish; onBackPressed routes through finish so
		// the back key gets it too.
		overridePendingTransition(R.anim.slide_in_from_right_half, R.anim.slide_out_to_left_common);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
