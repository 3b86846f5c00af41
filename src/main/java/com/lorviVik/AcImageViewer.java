/*
 * Shows local photos full screen in a swipeable pager. initParam reads the start index from the
 * "position" extra and flattens the grouped list FgLocalPhoto.data into one list. initView then
 * opens the pager at that index and keeps a "current/total" title updated as pages change.
 */
package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adapter.LocalImageAdapter;
import com.entity.MediaGridItem;
import com.entity.MediaListItem;
import com.quarevex.FgLocalPhoto;
import com.ixnevex.intergration.R;
import com.ui.component.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class AcImageViewer extends  Activity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	CustomViewPager pager;
	List<MediaGridItem> photoData;
	LocalImageAdapter adapter;
	TextView title;
	Button btn_back;
	int position;
	
	protected void onCreate(Bundle savedInstanceState)
	  {
	    setContentView(R.layout.ac_localimage);
	    super.onCreate(savedInstanceState);
	    initParam();
	    initView();
	  }
	
	void initParam(){
		position=getIntent().getIntExtra("position", 0);
		// Reads the static list filled by FgLocalPhoto, so that fragment must have loaded its data
		// first. Groups are appended in order: groups of 3 and 2 photos give 5 items, with the
		// second group at indexes 3 and 4.
		List<MediaListItem> tempList=FgLocalPhoto.data;//取出外部带过来的数据
		photoData=new ArrayList<MediaGridItem>();//用来当适配器的数据源
		//把每一个时间的照片数据给总数据
		for(MediaListItem item:tempList){
			photoData.addAll(item.gridsItems);
		}
	}
	
	void initView(){
		title=(TextView) findViewById(R.id.title);
		// The title is one-based: index 0 of 5 shows "1/5".
		title.setText((position+1)+"/"+photoData.size());
		//添加左边返回按钮的监听
		btn_back=(Button) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		pager=(CustomViewPager) findViewById(R.id.pager);
		adapter=new LocalImageAdapter(this,photoData);
		pager.setAdapter(adapter);				
		pager.setOnPageChangeListener(this);
		// Passing false jumps to the start page without the scroll animation.
		pager.setCurrentItem(position,false);
	}

	void getGridItems(){
		
	}
	
	public void onPageScrollStateChanged(int paramInt)
	  {
		
	  }

	  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
	  {
	  }

	  public void onPageSelected(int page)
	  {
		  // From here on, position holds the one-based number, while the value read from the
		  // intent was the zero-based index.
		  position=page+1;
		  title.setText(position+"/"+photoData.size());
	  }

	@Override
	public void onClick(View arg0) {
		finish();
	}

}
