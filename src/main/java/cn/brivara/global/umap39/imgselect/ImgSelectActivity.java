/*
 * A picture grid that lets the user check gallery images and hands the chosen ImageModel list back
 * to the caller through setResult. onCreate reads the "selnum" limit, and init loads the images,
 * wires the buttons and attaches the adapter. The adapter stores each choice in the model's own
 * checked flag, and the selection helpers rescan that list. A successful result carries "op"=true,
 * "imgnum" and the "imgselect" list, while cancelling sends only "op"=false. When the limit is 1,
 * checking a box posts message 0 to the handler, which returns at once without waiting for the OK
 * button.
 */
package cn.brivara.global.umap39.imgselect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.eltetro.R;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.LOG;

public class ImgSelectActivity extends Activity {
	/**
	 * Loaded once in init; each model's checked flag is the only record of the selection, so
	 * getImgSelect and getImgSelectNum walk the whole list every time.
	 */
	private List<ImageModel> mImageList;

	private Adapter mAdapter;
	private GridView mGridView;
	private ImageWork mImageWork;
	private LayoutInflater mLayoutInflater;

	private TextView tv_goback;
	private TextView tv_ok;

	/**
	 * The maximum number of pictures, taken from the "selnum" extra with a default of 0; the value
	 * 1 switches on single-select mode.
	 */
	private int iselnum = 0;

	public int getIselnum() {
		return iselnum;
	}

	public void setIselnum(int iselnum) {
		this.iselnum = iselnum;
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes, and the change
	 * only takes effect when they are written back with setAttributes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)  
	private void setTranslucentStatus(boolean on) {  
		Window win = getWindow();  
		WindowManager.LayoutParams winParams = win.getAttributes();  
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		if (on) {  
			winParams.flags |= bits;  
		} else {  
			winParams.flags &= ~bits;  
		}  
		win.setAttributes(winParams);  
	}	
	/**
	 * Only on KitKat and later, because the translucent status flag needs that API level.
	 */
	private void setStatusBarColor(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			setTranslucentStatus(true);  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
	}
	
	/*
	 * 单选模式下选中一张图片后返回结果的消息
	 * */
	private int SELECT_ONE_PIC=0;
	
	/**
	 * Runs on the main thread. Case 0 matches SELECT_ONE_PIC and builds the same RESULT_OK bundle
	 * as the OK button before finishing, so single-select mode returns as soon as one box is
	 * checked.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
                Bundle b = new Bundle();
				b.putBoolean("op", true); //task has completed        
				b.putInt("imgnum", getImgSelectNum()); // provide number of images            
				b.putSerializable("imgselect", (Serializable) getImgSelect()); // provide the array list
                intent.putExtras(b);

                setResult(RESULT_OK,intent);
                
                finish();
			 
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangceselect);
		// Must be read before init, because init and the adapter's listener both branch on
		// iselnum.
		iselnum = getIntent().getIntExtra("selnum",0);
		init();
	}

	private void init() {
		mImageWork = new ImageWork(this);
		mLayoutInflater = LayoutInflater.from(this);

		mImageList = Utils.getImages(this);
		mGridView = (GridView) findViewById(R.id.gv_main);

		tv_goback = (TextView) findViewById(R.id.tv_goback);
		tv_ok = (TextView) findViewById(R.id.on_tv);
		
		// Back always cancels, even when pictures are checked, so the caller gets only "op"=false.
		tv_goback.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
				Intent intent = new Intent();
                Bundle b = new Bundle();
				b.putBoolean("op", false); //task has completed
                intent.putExtras(b);

				setResult(RESULT_CANCELED,intent);
				finish();
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
                Bundle b = new Bundle();
				
				// With nothing checked the activity cancels instead, so the caller never gets
				// RESULT_OK with an empty list.
				if(getImgSelectNum()>0){
					b.putBoolean("op", true); //task has completed        
					b.putInt("imgnum", getImgSelectNum()); // provide number of images            
					b.putSerializable("imgselect", (Serializable) getImgSelect()); // provide the array list
                	intent.putExtras(b);
                	setResult(RESULT_OK,intent);
				}else{
					b.putBoolean("op", false); 
					intent.putExtras(b);
					setResult(RESULT_CANCELED,intent);
				}

                finish();
			}
		});
		
		// The OK button is hidden in single-select mode because checking one box already closes
		// the activity through the handler.
		if(iselnum == 1)
			tv_ok.setVisibility(View.INVISIBLE);
		
		mAdapter = new Adapter();
		mGridView.setAdapter(mAdapter);

		// During a fling, ImageWork loading is paused only when Utils.hasHoneycomb() is false; any
		// other scroll state resumes it.
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {
					if (!Utils.hasHoneycomb()) {
						mImageWork.setPauseWork(true);
					}
				} else {
					mImageWork.setPauseWork(false);
				}
			}

			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}

	/**
	 * Returns a new list of the checked models in gallery order, which becomes the "imgselect"
	 * extra.
	 */
	private List<ImageModel> getImgSelect() {
		List<ImageModel> list = new ArrayList<ImageModel>();
		for (ImageModel bean : mImageList) { //evaluate all image
			LOG.i("zqy",bean.toString());
			if (bean.getIsChecked()) {
				list.add(bean);
			}
		}

		return list;
	}


	/**
	 * Counts the checked models; the limit checks in the adapter call this on every toggle.
	 */
	private int getImgSelectNum() {
		int i = 0;
		for (ImageModel bean : mImageList) {
			LOG.i("zqy",bean.toString());
			if (bean.getIsChecked()) {
				i++;
			}
		}
		return i;
	}

	private void ToastShow(){
		Toast.makeText(getApplicationContext(),"图片最多只能选择"+getIselnum()+"张", Toast.LENGTH_SHORT)
		.show();
	}	
	
	private class Adapter extends BaseAdapter {
		public int getCount() {
			return mImageList.size();
		}

		public Object getItem(int position) {
			return mImageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the ViewHolder kept in the view's tag and gives the cell a
		 * fresh listener bound to this position's model.
		 */
		public View getView(int position, View view, ViewGroup viewGroup) {
			final ImageModel imageModel = (ImageModel) getItem(position);
			final String path = imageModel.getPath();
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mLayoutInflater.inflate(R.layout.gview_imageview, null);
				viewHolder.imageView = (ImageView)view.findViewById(R.id.iv_imageView);
				viewHolder.checkBox = (CheckBox)view.findViewById(R.id.cb_imageview);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)view.getTag();
			}
			
			final ViewHolder holder = viewHolder;
			
			// The listener is set before setChecked below, so binding a recycled cell fires it.
			// The guard on equal state turns that call into a no-op.
			viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if(isChecked == imageModel.getIsChecked()){//重用的格子绑定时，状态未变
						return;
					}
					if(isChecked){
						if(iselnum==1){
							imageModel.setIsChecked(isChecked);
							handler.sendEmptyMessage(SELECT_ONE_PIC);
						}else{
							//如果已经选中的图片大于图片总选择数时,如已经选择了3张，iselnum为3，不允许再选
							if(getImgSelectNum()>getIselnum()){
								// Unchecking here calls the listener again with false. The model
								// is still false at that point, so the guard returns early.
								holder.checkBox.setChecked(false);
								imageModel.setIsChecked(false);
								ToastShow();						
							}
							else{
								// Counts the picture being checked, since the model is not marked
								// yet. With a limit of 3 and 3 already chosen, isum is 4, so the
								// box is unchecked and the toast is shown. With the default limit
								// of 0, every check is rejected.
								int  isum =getImgSelectNum()+1;//点击复选的同时选中图片+1
								if(isum>getIselnum()){
									holder.checkBox.setChecked(false);
									imageModel.setIsChecked(false);
									ToastShow();									
								}else{
									imageModel.setIsChecked(isChecked);
								}
							}
						}
					}else{
						imageModel.setIsChecked(false);
					}
				}
			});

			boolean checkedImg = imageModel.getIsChecked();
			viewHolder.checkBox.setChecked(checkedImg);
			mImageWork.loadImage(path,	viewHolder.imageView);
			return view;
		}

		class ViewHolder {
			ImageView imageView;
			CheckBox checkBox;
		}
	}
}
