/*
 * Shows the home feed: an image banner above a two-column staggered grid of paints that loads more
 * items as the user scrolls. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView. onActivityCreated runs initRv, which starts the list and banner requests and then
 * sets up the grid, its spacing, load-more and the banner adapter. initDataList sends the list
 * request, and update applies each response to the cursor, haveMore, the adapter and the
 * empty-state views.
 */
package com.symera.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.home.BannerBean;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.PaintAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
	@BindView(R.id.nothing)
	public ImageView nothing;
	@BindView(R.id.home_banner)
	public Banner homeBanner;
	@BindView(R.id.home_rv)
	public RecyclerView homeRv;

	public Context context;
	public PaintAdapter paintRvAdapter;
	/**
	 * Gates the load-more tick; update sets it false when a response reports size 0.
	 */
	public boolean haveMore;
	/**
	 * Holds the last number of the latest non-empty response and is passed to the next load-more
	 * request as lastNumber.
	 */
	public int mynumber;
	public int mylength;
	/**
	 * Backing list of the grid; a refresh replaces it with a new list, and update then hands that
	 * list to the adapter.
	 */
	public ArrayList<PaintBean> infoList;
	public ArrayList<BannerBean.DataBean> bannerList;
	public static final String FIRST_LOAD="FirstLoad";
	public static final String REFRESH_LOAD="RefreshLoad";
	public static final String MORE_LOAD="MoreLoad";
	/**
	 * Returned by ButterKnife.bind and released in onDestroyView.
	 */
	public Unbinder unbinder;
	public boolean isErr=false;
	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View v=inflater.inflate(R.layout.fragment_home, container, false);
		context=getContext();
		unbinder = ButterKnife.bind(this, v);
			return v;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRv();
	}

	private void initRv(){
		// The cursor starts at 0, so a first response with no data shows the empty state.
		mynumber=0;mylength=60;
		infoList=new ArrayList<>();
		bannerList=new ArrayList<>();
		initDataList(FIRST_LOAD,mynumber);
		initBanner();
		StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
		staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
	 	homeRv.setLayoutManager(staggeredGridLayoutManager);
		paintRvAdapter=new PaintAdapter(infoList,getActivity());
		// 4dp converted to pixels gives the gap applied on every side of each grid cell.
		int spacingInPixels = App.getInstance().dpToPx2(null,4);
		homeRv.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
		// After a one-second delay, if more data is expected and isErr is false, this requests the
		// next batch and marks loading complete at once; otherwise it leaves isErr true, shows a
		// toast and reports the failure.
		paintRvAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> homeRv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (haveMore){
					if(isErr==false) {
						initDataList(MORE_LOAD, mynumber);
						paintRvAdapter.getLoadMoreModule().loadMoreComplete();
					}else{
						isErr=true;
						Toast.makeText(context,getString(R.string.failed_get_more_data),Toast.LENGTH_LONG).show();
						paintRvAdapter.getLoadMoreModule().loadMoreFail();
					}
				}
			}
		},1000));
		homeRv.setAdapter(paintRvAdapter);

		// The adapter starts on the empty bannerList; the images arrive later through setDatas in
		// initBanner.
		homeBanner.setAdapter(new MyLoader(bannerList));
		homeBanner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(Object data, int position) {
				Toast.makeText(context,"" + position,Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * On a non-null response this sets the banner images, a 1500ms loop time and a centred circle
	 * indicator, then starts the banner; a null response leaves it untouched.
	 */
	private void initBanner(){
		ApiClient.fetchBanner(new ResultCallback() {
			@Override
			public <T> void callback(T target) {
				try {
					BannerBean bannerBean = (BannerBean) target;
					if (bannerBean == null) {
						return;
					}
						homeBanner.setDatas(bannerBean.getData());
						homeBanner.setLoopTime(1500);
					homeBanner.setIndicator(new CircleIndicator(context)).setIndicatorGravity(IndicatorConfig.Direction.CENTER);
					homeBanner.start();
				} catch (Throwable e) {

				}
			}
		});

	}

	private void initDataList(String loadtype, int lastNumber){
		// The field is replaced by a new list, but the adapter keeps the old one until update
		// calls setNewData on a refresh.
		if (loadtype.equals(REFRESH_LOAD)&& infoList.size()>0 ){
			infoList=new ArrayList<>();
			haveMore=true;

		}

		Map<String, String> map = new HashMap<>();
		// Every request asks for 200 items and sends no cursor; follow-up loads add spare=more.
		map.put("length", "200");
		if (loadtype.equals(MORE_LOAD)){
			map.put("spare","more");
		}
		ApiClient.fetchPaintArrayByRecord(map, new ResultCallback() {
			@Override
			public <T> void callback(T target) {
				PaintArrayBean paintArrayBean = (PaintArrayBean) target;
				if (paintArrayBean==null) {
					return;
				}
				try {
					if (paintArrayBean.getReturn_code()==66) {
						// lastNumber is the cursor captured when the request was made, not the
						// current value.
						update(loadtype,paintArrayBean, lastNumber);
					}
				}catch (Throwable e){

				}
			}
		});
	}
	public void update(String loadType,PaintArrayBean paintArrayBean, int lastNumber) {
		if (paintArrayBean.getSize()==0){
			haveMore=false;
			paintRvAdapter.getLoadMoreModule().loadMoreEnd();

		}else {
			List<Integer> numberList=paintArrayBean.getNumbers();
			mynumber=numberList.get(numberList.size()-1);
			haveMore=true;

		}
			// With no data and lastNumber 0, the grid is hidden and the empty image shown, so this
			// state appears only for a load that started at cursor 0.
			if (paintArrayBean.getData().size()==0 && lastNumber==0){
				App.getInstance().showToast(context,getString(R.string.no_paint));
				homeRv.setVisibility(View.GONE);
				nothing.setVisibility(View.VISIBLE);
				if(loadType.equals(REFRESH_LOAD)) {
					paintRvAdapter.setNewData(infoList);
				}
			}else {
				infoList.addAll(paintArrayBean.getData());
				// On refresh the adapter is switched to the new infoList before being notified.
				if(loadType.equals(REFRESH_LOAD)) {
					paintRvAdapter.setNewData(infoList);
				}
				paintRvAdapter.notifyDataSetChanged();
				homeRv.setVisibility(View.VISIBLE);
				nothing.setVisibility(View.GONE);
			}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}


	public class MyLoader extends BannerImageAdapter<BannerBean.DataBean> {
		public MyLoader(List<BannerBean.DataBean> data) {
			super(data);
		}

		@Override
		public void onBindView(BannerImageHolder holder, BannerBean.DataBean path, int position, int size) {
				String url = path.getImagePath();
				// Glide loads each banner's image path into that item's image view.
				Glide.with(holder.itemView).load(url).into(holder.imageView);
		}
	}
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		public int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {

			// The item whose adapter position equals the last index of infoList gets a 60dp bottom
			// margin; for example, with 10 items, position 9 gets it and all others get the plain
			// spacing.
			if (parent.getChildAdapterPosition(view) == infoList.size()-1){
				outRect.top = space;
				outRect.bottom = App.getInstance().dpToPx2(null,60);
				outRect.left = space;
				outRect.right = space;
			}else {
				outRect.bottom = space;
				outRect.top = space;
				outRect.left = space;
				outRect.right = space;
			}

		}
	}

}
