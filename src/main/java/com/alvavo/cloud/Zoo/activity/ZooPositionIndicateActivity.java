/*
 * Shows where a chosen locker is: one of four rows is highlighted, a map image matches it, and a
 * detail panel shows the locker's picture and its location text. The choice starts from the intent
 * extra lockerId, "1" to "4", and each row tap changes it. Any change, including the first, plays
 * a slide-out on view10. When that ends, its listener calls startAnimId with the current lockerId,
 * which fills image2, image1 and text1, and then slides the details back in. The location text
 * comes from the first area in ContainerUtil.zooAreaInfoDataList, indexed by id minus one.
 */
package com.alvavo.cloud.Zoo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class ZooPositionIndicateActivity extends AppCompatThemedActivity{
	private LinearLayout view10;

	private ImageView image1,image2;

	private View view11;

	private RelativeLayout locker_01,locker_02,locker_03,locker_04;

	private Animation animationSlide1;
	private Animation animationSlide2;

	private TextView close,text1;

	/**
	 * The selected locker as "1" to "4"; it is set from the intent and by each tap, and read when
	 * the slide-out ends, so the last tap before that moment decides which details are shown.
	 */
	private String lockerId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.zoo_position_indicate_activity);

		// The starting choice comes from the extras key lockerId, so the caller has to supply
		// extras.
		lockerId = this.getIntent().getExtras().getString("lockerId");

		findView();
		// Clears every highlight before the switch so that only the chosen row is coloured; an id
		// outside 1 to 4 leaves all four clear and sets no map image here.
		cleanBg();

		switch (lockerId) {
			case "1":
				locker_01.setBackgroundColor(Color.parseColor("#F2824E"));
				image1.setImageResource(R.drawable.locker_map_1);
				break;
			case "2":
				locker_02.setBackgroundColor(Color.parseColor("#F2824E"));
				image1.setImageResource(R.drawable.locker_map_2);
				break;
			case "3":
				locker_03.setBackgroundColor(Color.parseColor("#F2824E"));
				image1.setImageResource(R.drawable.locker_map_3);
				break;
			case "4":
				locker_04.setBackgroundColor(Color.parseColor("#F2824E"));
				image1.setImageResource(R.drawable.locker_map_4);
				break;
		}

		// Starting the slide-out is what fills in the details, through the listener set in
		// findView.
		view10.startAnimation(animationSlide1);

	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
	}

	private void startAnimId(String id){//動畫開始時，填入id，跟id對應到正確的資料
		// Converts the 1-based id to a list position, e.g. "3" gives 2, the third locker; a
		// non-numeric id leaves the position at 0.
		int index = 0;
		try {
			index = Integer.valueOf(id) - 1;//陣列
		} catch (Exception e){

		}
		// Each branch sets the location text only when the first area has a non-empty locker
		// collection, otherwise text1 keeps its previous text; the detail and map images are set
		// either way.
		if ("1".equals(id)){

			// Lockers are read from the first collection of the first area, so the shared list
			// must already hold at least one area when this screen opens.
			if (ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection() != null
					&& !ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().isEmpty()
					&& ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLockers() != null){
				text1.setText(ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLockers().get(index).getLocker_location());
			}
			image2.setImageResource(R.drawable.locker_01);
			image1.setImageResource(R.drawable.locker_map_1);
		}else if ("2".equals(id)){

			if (ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection() != null
					&& !ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().isEmpty()){
				text1.setText(ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLockers().get(index).getLocker_location());
			}
			image2.setImageResource(R.drawable.locker_02);
			image1.setImageResource(R.drawable.locker_map_2);
		}else if ("3".equals(id)){
			if (ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection() != null
					&& !ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().isEmpty()){
				text1.setText(ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLockers().get(index).getLocker_location());
			}
			image2.setImageResource(R.drawable.locker_03);
			image1.setImageResource(R.drawable.locker_map_3);
		}else if ("4".equals(id)){
			if (ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection() != null
					&& !ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().isEmpty()){
				text1.setText(ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLockers().get(index).getLocker_location());
			}
			image2.setImageResource(R.drawable.locker_04);
			image1.setImageResource(R.drawable.locker_map_4);
		}
	}
	
	private void findView() {
		view10 = (LinearLayout) findViewById(R.id.view10);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		view11 = (View) findViewById(R.id.view11);
		locker_01 = (RelativeLayout) findViewById(R.id.locker_01);
		locker_02 = (RelativeLayout) findViewById(R.id.locker_02);
		locker_03 = (RelativeLayout) findViewById(R.id.locker_03);
		locker_04 = (RelativeLayout) findViewById(R.id.locker_04);
		// slide_out_left_1 hides the old details, and slide_in_right brings the new ones in.
		animationSlide1 = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_1);
		animationSlide2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		close = (TextView) findViewById(R.id.close);
		text1 = (TextView) findViewById(R.id.text1);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// When the slide-out finishes, the details for the current lockerId are filled in, and the
		// one slide-in animation is started on the image, view11 and the text together.
		animationSlide1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startAnimId(lockerId);
				image2.startAnimation(animationSlide2);
				view11.startAnimation(animationSlide2);
				text1.startAnimation(animationSlide2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Each tap moves the highlight to this row, records its id and replays the slide-out,
		// which refreshes the details through the listener above.
		locker_01.setOnClickListener(view -> {
			cleanBg();
			locker_01.setBackgroundColor(Color.parseColor("#F2824E"));
			lockerId = "1";
			view10.startAnimation(animationSlide1);
		});

		locker_02.setOnClickListener(view -> {
			cleanBg();
			locker_02.setBackgroundColor(Color.parseColor("#F2824E"));
			lockerId = "2";
			view10.startAnimation(animationSlide1);
		});

		locker_03.setOnClickListener(view -> {
			cleanBg();
			locker_03.setBackgroundColor(Color.parseColor("#F2824E"));
			lockerId = "3";
			view10.startAnimation(animationSlide1);
		});

		locker_04.setOnClickListener(view -> {
			cleanBg();
			locker_04.setBackgroundColor(Color.parseColor("#F2824E"));
			lockerId = "4";
			view10.startAnimation(animationSlide1);
		});
	}

	/**
	 * Resets all four rows to fully transparent, so the highlight that follows leaves exactly one
	 * row coloured.
	 */
	private void cleanBg(){
		locker_01.setBackgroundColor(Color.parseColor("#00000000"));
		locker_02.setBackgroundColor(Color.parseColor("#00000000"));
		locker_03.setBackgroundColor(Color.parseColor("#00000000"));
		locker_04.setBackgroundColor(Color.parseColor("#00000000"));
	}
}
