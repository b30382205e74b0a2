/*
 * Renders a timeline of city messages in a RecyclerView, one inflated layout per row, where
 * onBindViewHolder shows or hides its sections according to the message's type string "0" to "6":
 * plain or linked text, image, link cards, audio, video, or an action template. Audio rows share
 * one PlayerAdapter, and the adapter-wide isPlayState flag and playingHolder reference decide
 * which row plays and which play button shows pause. Whole-row clicks reach an OnItemClickListener
 * through the position stored as the view tag during bind. A template action of type "message"
 * inserts a new type "0" entry at the top of the shared list and rebinds every row.
 */
package com.alvavo.cloud.HomeService.PPS;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.mnayef.library.view.LinkPreviewView;
import com.alvavo.cloud.Home.HomePlayerActivity;
import com.alvavo.cloud.HomeService.PPS.activity.GovCitySubscriptionWebViewActivity;
import com.alvavo.cloud.HomeService.PPS.activity.PPSImageViewerActivity;
import com.alvavo.cloud.HomeService.PPS.vo.ActionUrlItem;
import com.alvavo.cloud.HomeService.PPS.vo.GovCityMsg;
import com.alvavo.cloud.HomeService.PPS.vo.TemplateAction;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.util.List;

public class GovCityMsgRecyclerAdapter extends RecyclerView.Adapter<GovCityMsgRecyclerAdapter.ViewHolder> implements View.OnClickListener{

    public static final String TAG = GovCityMsgRecyclerAdapter.class.getSimpleName();

    /**
     * Only position 0 gets TYPE_TOP, which hides the line above the first entry. Every other
     * position is TYPE_NORMAL.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;

    /**
     * This is the caller's list reference, not a copy. Template "message" actions insert into it
     * directly, so the caller sees those additions.
     */
    private List<GovCityMsg> dataList;
    /**
     * Used as the Context for Glide loads, for views created in code, for resources and colors,
     * and for starting the viewer, player and web-view activities.
     */
    private Activity activity;
    /**
     * One player is shared by every audio row. Rows hand it their button, time label and media URL
     * through loadMedia, then call play or pause.
     */
    private PlayerAdapter mPlayerAdapter;
    /**
     * Becomes true when a play button is tapped and false when the playing row is tapped again.
     * While it is true, binding an audio row skips the initial loadMedia call.
     */
    private boolean isPlayState;
    /**
     * Holder of the row that started the current playback. Taps compare against it by reference to
     * tell "pause this row" from "switch to another row".
     */
    private ViewHolder playingHolder;

    private String currentTitle;
    private String currentDescription;
    private Bitmap currentImage;
    private String currentUrl;
    private String currentCannonicalUrl;
    private Bitmap[] currentImageSet;

    /**
     * Stays null until setOnItemClickListener is called, and row clicks are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public GovCityMsgRecyclerAdapter(Activity activity , List<GovCityMsg> dataList , PlayerAdapter mPlayerAdapter) {
        super();
        this.activity = activity;
        this.dataList = dataList;
        this.mPlayerAdapter = mPlayerAdapter;
        // Every adapter starts in the not-playing state.
        this.isPlayState = false;

    }

    //實作OnItemClickListener的onClick()
    @Override
    public void onClick(View v) {
        //這邊的getTag()便是剛才存放的position
        if (mOnItemClickListener != null) {
            // The cast relies on onBindViewHolder having stored the position as an Integer tag.
            // The reported position is the one from the last bind of that row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
    /**
     * 對外的一個接口，外部可通過它來設定監聽器
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces any earlier listener. Passing null turns row clicks off again.
        mOnItemClickListener = listener;
    }

    @Override
    public GovCityMsgRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever its viewType, so all sections exist in each
        // row and binding only toggles their visibility.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gov_city_msg_new, parent, false);
        // The ViewHolder constructor does not read viewType, so both view types produce identical
        // holders.
        ViewHolder viewHolder = new ViewHolder(view , viewType);
        //將整個view作為點擊事件的響應對象
        view.setOnClickListener(this);
        // The adapter itself is the click listener for every row, so row clicks go through onClick
        // above.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GovCityMsgRecyclerAdapter.ViewHolder holder, int position) {

        // Visibility is set in both branches because holders are reused. A holder that last showed
        // position 0 must get its top line back when it is bound elsewhere. INVISIBLE keeps the
        // line's space, so the first row keeps the same alignment as the others.
        if (getItemViewType(position) == TYPE_TOP) {
            holder.tvTopLine.setVisibility(View.INVISIBLE);
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            holder.tvTopLine.setVisibility(View.VISIBLE);
        }

        // Storing the position lets the shared onClick find which row was tapped without a
        // listener per row.
        holder.itemView.setTag(position);

        final GovCityMsg timeLineModel = dataList.get(position);

        // A row with an empty date hides the date view entirely (GONE), so it takes no space.
        if (!StringUtil.isEmpty(timeLineModel.getDate())) {

            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(timeLineModel.getDate());
        } else {

            holder.mDate.setVisibility(View.GONE);
        }

        // The category is shown for every type here. The type "0" branch hides it again and shows
        // the name in templateClickTitle instead.
        holder.mCategory.setVisibility(View.VISIBLE);
        holder.mCategory.setText(timeLineModel.getCategory_name());
        holder.mMessage.setText(timeLineModel.getMessage());

        // The image click listener is attached on every bind, even for types that hide imgContent.
        // It opens the image viewer with the full-size URL rather than the preview URL, using
        // request code 1035.
        holder.imgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("imageUrl", timeLineModel.getOriginalUrl());
                IntentUtil.intentBundleStartToActivityResult(activity, PPSImageViewerActivity.class , bundle , 1035 );
            }
        });

        // When the type is empty, no section's visibility is changed. A reused holder therefore
        // keeps whatever sections its previous row showed, with only the date, category and
        // message text updated.
        if (!StringUtil.isEmpty(timeLineModel.getType())){

            // Type "1" is a text message. If StringUtil.getCompleteUrl returns a non-empty string
            // for the message, one link card for that string is added below the text.
            if (timeLineModel.getType().equals("1")){

                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.templateClickTitle.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.GONE);
                holder.imgHeader.setVisibility(View.GONE);
                holder.imgContent.setVisibility(View.GONE);
                holder.mMessage.setVisibility(View.VISIBLE);
                // The card container is cleared first because the holder may carry cards from an
                // earlier row. Without this, cards would pile up on each rebind.
                holder.linkPreviewLayout.removeAllViews();

                String mMessageContent = StringUtil.getCompleteUrl(timeLineModel.getMessage());
                if (StringUtil.isEmpty(mMessageContent)){
                    holder.linkPreviewLayout.setVisibility(View.GONE);
                } else {
                    holder.linkPreviewLayout.setVisibility(View.VISIBLE);
                    addEventDetailExtraRow(holder.linkPreviewLayout, mMessageContent);
                }

            } else if (timeLineModel.getType().equals("2")){

                // Type "2" is an image message: only the preview image in the common section is
                // shown, and both the text and the link cards are hidden.
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.templateClickTitle.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.GONE);
                holder.linkPreviewLayout.setVisibility(View.GONE);
                holder.imgHeader.setVisibility(View.GONE);
                holder.imgContent.setVisibility(View.VISIBLE);
                holder.mMessage.setVisibility(View.GONE);

                // imgContent was just made visible, and an empty preview URL hides it again, which
                // leaves the common section with no visible content apart from the header views.
                if (StringUtil.isEmpty(timeLineModel.getPreviewUrl())){
                    holder.imgContent.setVisibility(View.GONE);
                } else {
                    Glide.with(activity).load(timeLineModel.getPreviewUrl()).into(holder.imgContent);
                }

            } else if (timeLineModel.getType().equals("3")){

                // Type "3" shows a header image and the message text, plus one link card for each
                // action URL that has a non-empty url.
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.templateClickTitle.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.GONE);
                holder.linkPreviewLayout.removeAllViews();
                holder.linkPreviewLayout.setVisibility(View.VISIBLE);
                holder.imgContent.setVisibility(View.GONE);
                holder.mMessage.setVisibility(View.VISIBLE);

                if (StringUtil.isEmpty(timeLineModel.getPreviewUrl())){
                    holder.imgHeader.setVisibility(View.GONE);
                } else {
                    holder.imgHeader.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(timeLineModel.getPreviewUrl()).into(holder.imgHeader);
                }

                // A null or empty action list takes the else branch, which clears and hides the
                // card container that was made visible above.
                if (timeLineModel.getActionUrls() != null && timeLineModel.getActionUrls().size()>0){
                    for (ActionUrlItem urlItem : timeLineModel.getActionUrls()){
                        if (!StringUtil.isEmpty(urlItem.getUrl())) {
                            try {
                                // Each URL has its own try, so one card that throws does not stop
                                // the remaining URLs from being added.
                                addEventDetailExtraRow(holder.linkPreviewLayout, urlItem.getUrl());
                            } catch (Exception e){
                                // a failing preview is skipped, the rest are still added
                            }
                        }
                    }

                } else {
                    holder.linkPreviewLayout.removeAllViews();
                    holder.linkPreviewLayout.setVisibility(View.GONE);
                }

            } else if (timeLineModel.getType().equals("4")){

                // Type "4" is an audio message. The common, video and template sections are
                // hidden, and the audio section is shown only when a media URL exists.
                holder.commonLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.GONE);
                // The tag marks a marquee that has already been filled. Because holders are
                // reused, filling it on every bind would add four more wave images each time.
                if (holder.marqueeView.getTag() == null) {
                    holder.marqueeView.setTag(Boolean.TRUE);
                    ImageView img1 = new ImageView(activity);
                    img1.setImageResource(R.drawable.icon_audio_wave);
                    holder.marqueeView.addViewInQueue(img1);
                    ImageView img2 = new ImageView(activity);
                    img2.setImageResource(R.drawable.icon_audio_wave);
                    holder.marqueeView.addViewInQueue(img2);
                    ImageView img3 = new ImageView(activity);
                    img3.setImageResource(R.drawable.icon_audio_wave);
                    holder.marqueeView.addViewInQueue(img3);
                    ImageView img4 = new ImageView(activity);
                    img4.setImageResource(R.drawable.icon_audio_wave);
                    holder.marqueeView.addViewInQueue(img4);
                }
                // Speed, direction and margin are reapplied on every bind, even when the marquee
                // was filled earlier.
                holder.marqueeView.setScrollSpeed(8);
                holder.marqueeView.setScrollDirection(2);
                holder.marqueeView.setViewMargin(0);

                if (StringUtil.isEmpty(timeLineModel.getMediaUrl())){

                    holder.audioLayout.setVisibility(View.GONE);

                } else {

                    holder.audioLayout.setVisibility(View.VISIBLE);

                    // loadMedia runs on bind of an audio row while nothing is playing, and again when
                    // its play button is tapped, so the shared player plays the tapped row's message.
                    if (!isPlayState) {
                        mPlayerAdapter.loadMedia(holder.playStopBtn , holder.playTime ,timeLineModel.getMediaUrl());
                    }

                    // A new listener is set on each bind, so it always refers to the message and
                    // holder of the latest bind.
                    holder.playStopBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // There is one isPlayState flag for the whole adapter, shared by every
                            // audio row, and one mPlayerAdapter. A tap in another row switches
                            // playback to that row.
                            if (isPlayState && playingHolder == holder){

                                // A second tap on the row that is playing pauses it. The next tap
                                // on the same row goes to the else branch, which calls loadMedia
                                // again before play.
                                isPlayState = false;
                                mPlayerAdapter.pause();
                                holder.playStopBtn.setImageResource(R.drawable.icon_audio_play);
                                holder.marqueeView.stopScroll();

                            } else {

                                // When another row was playing, its button and marquee are reset
                                // first, so only the tapped row shows the pause icon and a
                                // scrolling wave.
                                if (isPlayState && playingHolder != null) {
                                    playingHolder.playStopBtn.setImageResource(R.drawable.icon_audio_play);
                                    playingHolder.marqueeView.stopScroll();
                                }
                                // State is updated before loadMedia and play, so any later tap
                                // sees this holder as the playing one.
                                isPlayState = true;
                                playingHolder = holder;
                                mPlayerAdapter.loadMedia(holder.playStopBtn, holder.playTime, timeLineModel.getMediaUrl());
                                mPlayerAdapter.play();
                                holder.playStopBtn.setImageResource(R.drawable.icon_audio_pause);
                                holder.marqueeView.startScroll();
                            }
                        }
                    });
                }

            } else if (timeLineModel.getType().equals("5")){

                // Type "5" is a video message: a preview image with a click that opens the player.
                // The section is hidden when there is no media URL.
                holder.commonLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.GONE);

                if (StringUtil.isEmpty(timeLineModel.getMediaUrl())){

                    holder.videoLayout.setVisibility(View.GONE);

                } else {

                    holder.videoLayout.setVisibility(View.VISIBLE);

                    if (StringUtil.isEmpty(timeLineModel.getPreviewUrl())){
                        holder.videoPreviewImg.setVisibility(View.GONE);
                    } else {
                        holder.videoPreviewImg.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(timeLineModel.getPreviewUrl()).into(holder.videoPreviewImg);
                    }

                    // The player activity gets the media URL and uses the category name as its
                    // title. It is started without a request code, unlike the viewer and web-view
                    // screens.
                    holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            bundle.putString("govCityMessageVideoUrl", timeLineModel.getMediaUrl());
                            bundle.putString("govCityMessageVideoTitle", timeLineModel.getCategory_name());
                            IntentUtil.intentBundleStartToActivity(activity, HomePlayerActivity.class, bundle);
                        }
                    });
                }

            } else if (timeLineModel.getType().equals("6")){

                // Type "6" is a card template with a thumbnail, title, text and a list of tappable
                // actions. Each part is hidden when its value is empty.
                holder.commonLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.VISIBLE);

                // With a null template, the template section is hidden.
                if (timeLineModel.getTemplate() != null){

                    if (StringUtil.isEmpty(timeLineModel.getTemplate().getThumbnailImageUrl()))  {
                        holder.templateImgHeader.setVisibility(View.GONE);
                    } else {
                        holder.templateImgHeader.setVisibility(View.VISIBLE);

                        // Corner radius 15dp is converted to pixels through dp2pixel, for example
                        // 30px on a 2.0-density screen.
                        CornerTransform transform = new CornerTransform(activity, dp2pixel(15));
                        transform.setExceptCorner(false, false, true, true);
                        Glide.with(activity).load(timeLineModel.getTemplate().getThumbnailImageUrl()).apply(RequestOptions.centerCropTransform()).into(holder.templateImgHeader);
                    }

                    if (StringUtil.isEmpty(timeLineModel.getTemplate().getTitle()))  {
                        holder.templateTitle.setVisibility(View.GONE);
                    } else {
                        holder.templateTitle.setVisibility(View.VISIBLE);
                        holder.templateTitle.setText(timeLineModel.getTemplate().getTitle());
                    }

                    if (StringUtil.isEmpty(timeLineModel.getTemplate().getText()))  {
                        holder.templateSubtitle.setVisibility(View.GONE);
                    } else {
                        holder.templateSubtitle.setVisibility(View.VISIBLE);
                        holder.templateSubtitle.setText(timeLineModel.getTemplate().getText());
                    }

                    if (timeLineModel.getTemplate().getActions() != null && timeLineModel.getTemplate().getActions().size()>0){

                        holder.templateActionsLayout.setVisibility(View.VISIBLE);
                        // Old action rows are removed before rebuilding, because the holder may
                        // have shown another template's actions.
                        holder.templateActionsLayout.removeAllViews();
                        try {
                            for (TemplateAction actionItem : timeLineModel.getTemplate().getActions()){
                                addTemplateActionRow(holder.templateActionsLayout, timeLineModel.getCategory_name(), actionItem.getType(), actionItem.getLabel(), actionItem.getContent());
                            }

                        }catch (Exception e){
                            // remaining actions are skipped on error
                        }

                    } else {
                        holder.templateActionsLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A message of type "6" with a null template ends with no section shown, since
                    // common, audio and video were already hidden above.
                    holder.templateLayout.setVisibility(View.GONE);
                }

            } else if (timeLineModel.getType().equals("0")) {

                // Type "0" is the plain entry that template "message" actions create. The category
                // name moves from mCategory into templateClickTitle, and link cards are cleared
                // and hidden.
                holder.commonLayout.setVisibility(View.VISIBLE);
                holder.templateClickTitle.setVisibility(View.VISIBLE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.templateLayout.setVisibility(View.GONE);
                holder.imgHeader.setVisibility(View.GONE);
                holder.imgContent.setVisibility(View.GONE);
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mCategory.setVisibility(View.GONE);
                holder.linkPreviewLayout.removeAllViews();
                holder.linkPreviewLayout.setVisibility(View.GONE);

                if (StringUtil.isEmpty(timeLineModel.getCategory_name())){
                    holder.templateClickTitle.setVisibility(View.GONE);
                } else {
                    holder.templateClickTitle.setVisibility(View.VISIBLE);
                    holder.templateClickTitle.setText(timeLineModel.getCategory_name());
                }

                // An empty message hides the text view, overriding the VISIBLE set a few lines
                // above.
                if (StringUtil.isEmpty(timeLineModel.getMessage())){
                    holder.mMessage.setVisibility(View.GONE);
                } else {
                    holder.mMessage.setVisibility(View.VISIBLE);
                    holder.mMessage.setText(timeLineModel.getMessage());
                }

            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // After a template action inserts at index 0, notifyDataSetChanged rebinds every row, so
        // the top-line styling moves to the new first entry.
        if (position == 0) {
            return TYPE_TOP;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Inner (non-static) class holding every section's views, looked up once per inflated row.
     * Binding later toggles visibility instead of inflating different layouts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mCategory;
        public TextView mDate;
        public TextView mMessage;

        public ImageView imgHeader;
        public ImageView imgContent;

        public LinearLayout commonLayout;
        public LinearLayout linkPreviewLayout;

        private TextView tvTopLine;
        private TextView tvDot;

        public LinearLayout audioLayout;

        public RelativeLayout videoLayout;
        public ImageView videoPreviewImg;

        public LinearLayout templateLayout;
        public ImageView templateImgHeader;
        public TextView templateTitle;
        public TextView templateSubtitle;
        public LinearLayout templateActionsLayout;
        public TextView templateClickTitle;

        public ImageView playStopBtn;
        public TextView playTime;
        public SpinKitView spinKit;

        public MarqueeView marqueeView;

        public ViewHolder(View itemView, int type) {

            super(itemView);

            mCategory = itemView.findViewById(R.id.text_timeline_category);
            mDate = itemView.findViewById(R.id.text_timeline_datetime);
            mMessage = itemView.findViewById(R.id.text_timeline_content);

            imgHeader = itemView.findViewById(R.id.img_header);
            imgContent = itemView.findViewById(R.id.img_content);

            commonLayout = itemView.findViewById(R.id.common_layout);
            linkPreviewLayout = itemView.findViewById(R.id.link_preview_layout);

            tvTopLine = itemView.findViewById(R.id.tvTopLine);
            tvDot = itemView.findViewById(R.id.tvDot);

            audioLayout = itemView.findViewById(R.id.audio_layout);

            videoLayout = itemView.findViewById(R.id.video_layout);
            videoPreviewImg = itemView.findViewById(R.id.video_preview_img);

            templateLayout = itemView.findViewById(R.id.template_layout);
            templateImgHeader = itemView.findViewById(R.id.template_img_header);
            templateTitle = itemView.findViewById(R.id.template_title);
            templateSubtitle = itemView.findViewById(R.id.template_subtitle);
            templateActionsLayout = itemView.findViewById(R.id.template_actions_layout);
            templateClickTitle = itemView.findViewById(R.id.template_click_title);

            playStopBtn = itemView.findViewById(R.id.play_stop_btn);
            playTime = itemView.findViewById(R.id.play_time);
            marqueeView = itemView.findViewById(R.id.marquee_view);

        }
    }

    /**
     * Builds one link card for linkUrl, full width and wrap-content height, and appends it to the
     * given container. LinkPreviewView.load fills the card from the URL. Tapping the card opens
     * the web-view activity on that URL, not as a subscription page, with request code 1035.
     */
    private void addEventDetailExtraRow(LinearLayout layout, final String linkUrl){
        LinkPreviewView view = new LinkPreviewView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("isOpenSubscriptionPage", false);
                bundle.putString("linkUrl", linkUrl);
                IntentUtil.intentBundleStartToActivityResult(activity,GovCitySubscriptionWebViewActivity.class, bundle, 1035);
            }
        });
        view.load(linkUrl);
        layout.addView(view, params);
    }

    /**
     * Builds one tappable action row holding a single centered label and appends it to the
     * template's action container. The click is handled at tap time: type "message" adds a
     * chat-like entry, and any other type treats content as a URL.
     */
    private void addTemplateActionRow(LinearLayout layout ,  final String categoryName , final String type, final String label, final String content){

        LinearLayout actionRow = new LinearLayout(activity);
        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives 10dp above and below each action row, converted to pixels for the current screen.
        int margin = dp2pixel(10);
        rParams.setMargins(0,margin, 0 ,margin);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView cell1 = new TextView(activity);
        cell1.setLayoutParams(cParams);
        cell1.setText(label);
        cell1.setTextSize(16f);
        cell1.setTextColor(activity.getResources().getColor(R.color.city_msg_bottom_bar_bg_color));
        cell1.setGravity(Gravity.CENTER);
        actionRow.addView(cell1);

        actionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equals("message")){

                    // insert the action's content as a new message at the top of the list
                    String key = categoryName+"(" + label +")";
                    String msg = content;

                    GovCityMsg newItem = new GovCityMsg();
                    newItem.setType("0");
                    newItem.setCategory_name(key);
                    newItem.setMessage(msg);
                    // Inserting at index 0 shifts every existing item down by one. The full
                    // notifyDataSetChanged refresh rebinds all rows, so the position tags and the
                    // top-line styling match the new order.
                    dataList.add(0, newItem);
                    notifyDataSetChanged();

                } else {

                    // Any type other than "message", including an unknown one, opens content as a
                    // link in the web-view activity with request code 1035.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOpenSubscriptionPage", false);
                    bundle.putString("linkUrl", content);
                    IntentUtil.intentBundleStartToActivityResult(activity,GovCitySubscriptionWebViewActivity.class, bundle, 1035);

                }
            }
        });

        layout.addView(actionRow, rParams);
    }

    private int dp2pixel(int dp) {
        // Multiplies dp by the display density and truncates to int. For example, 15dp at density
        // 1.5 gives 22.5, which becomes 22px, and 10dp at density 3.0 gives 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * RecyclerView 的點擊事件響應，需要自己定義接口
     */
    public interface OnItemClickListener{
        /**
         * Receives the tapped row view and the position stored in its tag at the last bind.
         */
        void onItemClick(View view, int position);
    }
}
