/*
 * Shows a checklist of support items in which the first row is an exclusive choice: ticking it
 * clears every other row, ticking any other row clears it, and a click that leaves nothing ticked
 * ticks the first row again. Check state is stored on the PCDSupportItem objects themselves, so
 * getResultList returns the same list with the user's choices in it. A row whose item number is
 * "5" also shows a text field, which can be edited only while that row is ticked. A per-row
 * TextWatcher copies the field's text into nowInputText, and getEditTextInput reads it back.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PCDObstacleData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.R;

import java.util.List;

public class PCDChildObstacleListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<PCDSupportItem> topicList;
    private Activity activity;
    /**
     * Set by the second constructor. The rows show nowInputText, not this field, and
     * getEditTextInput also returns nowInputText.
     */
    private String textInput;
    private boolean isFirstCopyTextInput;
    private String nowInputText;
    /**
     * Holds the row whose text field last took focus, or -1 when no row holds focus. The delayed
     * focus request fires only for that row, or when no row holds focus.
     */
    private int lastFocussedPosition = -1;
    private Handler handler = new Handler();
    private EditText editTextInput;

    /**
     * When isCheck is true the row's state is toggled, not set; when it is false the row is
     * unchecked. Each call redraws the list. The click handlers rely on the toggle, so tapping a
     * ticked row unticks it.
     */
    public void setItemCheck(int position, boolean isCheck) {

        if (isCheck) {
            topicList.get(position).setCheck(!topicList.get(position).getCheck());
        } else {
            topicList.get(position).setCheck(isCheck);
        }

        notifyDataSetChanged();

    }

    /**
     * Takes the accessible items from the obstacle data and unticks every one, so the screen
     * starts blank. No text is prefilled, so nowInputText starts as null.
     */
    public PCDChildObstacleListAdapter(Activity activity, PCDObstacleData data) {

        this.activity = activity;
        topicList = data.getAccessible();
        for (PCDSupportItem temp : topicList) {
            temp.setCheck(false);
        }
        isFirstCopyTextInput = true;
    }

    /**
     * Keeps each item's existing check state and prefills the text field. The literal string
     * "null" is treated the same as a missing value.
     */
    public PCDChildObstacleListAdapter(Activity activity, List<PCDSupportItem> data, String textInput) {

        this.activity = activity;
        this.topicList = data;
        this.textInput = textInput;
        this.isFirstCopyTextInput = true;
        this.nowInputText = ((textInput == null) || textInput.equals("null")) ? null : textInput;
    }

    @Override
    public int getCount() {

        return topicList.size();
    }

    @Override
    public Object getItem(int position) {

        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        layoutInflater = LayoutInflater.from(activity);
        final ViewHolder viewHolder;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.pcd_support_list_adapter, null);

            viewHolder = new ViewHolder();
            viewHolder.snvCategoryItemText = (TextView) convertView
                    .findViewById(R.id.snvCategoryItemText);
            viewHolder.inputText = (EditText) convertView.findViewById(R.id.inputText);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (topicList == null || topicList.isEmpty()) {
            return convertView;
        }

        viewHolder.snvCategoryItemText.setText(topicList.get(position).getItem_name());

        // The check mark is drawn by swapping the box's button drawable according to the item's
        // stored state, not by using the CheckBox's own checked state.
        if (topicList.get(position).getCheck()) {
            viewHolder.checkBox.setButtonDrawable(R.drawable.check_text_view_checked);

        } else {
            viewHolder.checkBox.setButtonDrawable(R.drawable.check_text_view_unchecked);
        }

        // Example with rows 0 to 2. Row 1 is ticked and row 2 is tapped: row 0 is cleared, row 2
        // is toggled on, and rows 1 and 2 stay ticked. Row 0 is ticked and row 0 is tapped: rows 1
        // and 2 are cleared and row 0 is toggled off; nothing is ticked, so row 0 is toggled back
        // on.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("app", "checkBox onClick----");

                if (position == 0) {

                    for (int i = 1; i < topicList.size(); i++) {
                        setItemCheck(i, false);
                    }

                } else {

                    setItemCheck(0, false);
                }
                setItemCheck(position, true);

                boolean isSelect = false;
                for (int i = 0; i < topicList.size(); i++) {

                    if (topicList.get(i).getCheck()) {
                        isSelect = true;
                        break;
                    }
                }

                if (!isSelect) {
                    setItemCheck(0, true);
                }
            }
        });

        // Uses the same selection rule as the row click, so tapping the box and tapping elsewhere
        // on the row give the same result.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("app", "checkBox onClick----");

                if (position == 0) {

                    for (int i = 1; i < topicList.size(); i++) {
                        setItemCheck(i, false);
                    }

                } else {

                    setItemCheck(0, false);
                }
                setItemCheck(position, true);

                boolean isSelect = false;
                for (int i = 0; i < topicList.size(); i++) {

                    if (topicList.get(i).getCheck()) {
                        isSelect = true;
                        break;
                    }
                }

                if (!isSelect) {
                    setItemCheck(0, true);
                }
            }
        });

        // The old watcher is detached before any setText below. Otherwise, clearing a recycled
        // row's field would fire afterTextChanged and overwrite nowInputText with that row's empty
        // text.
        if (viewHolder.textWatcher != null) {
            viewHolder.inputText.removeTextChangedListener(viewHolder.textWatcher);
        }

        // Only a ticked item "5" row shows the saved text. An unticked one is emptied and
        // disabled, while nowInputText keeps its value.
        if (topicList.get(position).getItem_no().toString().trim().equals("5")
                && topicList.get(position).getCheck()) {

            if (nowInputText != null) {
                isFirstCopyTextInput = false;
                viewHolder.inputText.setText(nowInputText);
            }

            viewHolder.inputText.setEnabled(true);
            editTextInput = viewHolder.inputText;

        } else if (topicList.get(position).getItem_no().toString().trim().equals("5")
                && !topicList.get(position).getCheck()) {
            viewHolder.inputText.setText(null);
            viewHolder.inputText.setEnabled(false);
        }

        if (topicList.get(position).getItem_no().toString().trim().equals("5")) {
            viewHolder.inputText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.inputText.setVisibility(View.GONE);
        }

        // On gaining focus, the listener waits 200 ms and then requests focus again, but only when
        // no row holds focus or when this same row does. This gives focus back if a redraw moved
        // it away. Losing focus resets the marker to -1.
        viewHolder.inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                editTextInput = (EditText) v;
                if (hasFocus) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (lastFocussedPosition == -1 || lastFocussedPosition == position) {
                                lastFocussedPosition = position;
                                viewHolder.inputText.requestFocus();
                            }

                        }
                    }, 200);

                } else {
                    lastFocussedPosition = -1;
                }
            }
        });

        viewHolder.textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit replaces nowInputText with the field's full text, so the adapter holds
                // one shared value instead of storing text on the item.
                nowInputText = viewHolder.inputText.getText().toString();
            }
        };
        viewHolder.inputText.addTextChangedListener(viewHolder.textWatcher);

        return convertView;
    }

    public List<PCDSupportItem> getResultList() {

        return topicList;
    }

    public String getEditTextInput() {

        // Never returns null: with no prefill and no typing, it returns an empty string.
        return (nowInputText == null ? "" : nowInputText);
    }

    static class ViewHolder {

        private TextView snvCategoryItemText;
        private EditText inputText;
        private CheckBox checkBox;
        private RelativeLayout itemLayout;
        private TextWatcher textWatcher;
    }
}
