/*
 * Shows a swipeable gallery of images loaded from URLs passed in the intent, opening at a chosen
 * page. The "url" string array becomes the pager adapter's list, and the "index" extra, which
 * defaults to 0, picks the first page shown.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;

import com.tordavia.android2.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

import welrevex.android.tesla.R;

public class GalleryUrlActivity extends BaseActivity {

	private GalleryViewPager mViewPager;
	private int index=0;
	private String[] urls;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_showimg);


		if(getIntent()!=null){
			index=getIntent().getExtras().getInt("index",0);
			urls= getIntent().getExtras().getStringArray("url");
		}

		ArrayList<String> list = new ArrayList<String>();
		// The array is copied into an ArrayList because UrlPagerAdapter takes a list.
		Collections.addAll(list, urls);
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, list);
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Up to three pages on each side of the current one stay loaded, so nearby images are
		// ready while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(index);

	}

}
