/*
 * Shows the user's reading history as a list that is reloaded from the local database each time
 * the screen resumes, sorted newest first. The adapter binds each record's title, progress, last
 * read time and cover. Tapping a row opens a reader for local files or the book details for
 * others. Long-pressing a row asks for confirmation, then deletes the record from the database and
 * from the in-memory list. The histories list is shared state: onResume replaces it, the adapter
 * reads it, and each holder's listeners index into it by the position stored when the row was
 * bound.
 */
package com.yr.cdread.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    private RecyclerView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Starts empty so getItemCount returns 0 until onResume has loaded data.
     */
    private List<ReadHistory> histories = new ArrayList<>(0);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.img_back).setOnClickListener(v->finish());
        historyList = findViewById(R.id.rv_history_list);
        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up records that changed while another screen was on top.
        histories = AppContext.getInstance().getDaoSession().getReadHistoryDao().loadAll();
        if (histories == null) histories = new ArrayList<>(0);
        // Most recently read first
        Collections.sort(histories, (o1, o2) -> {
            // Using the sign of the long difference avoids truncating it to an int. For example,
            // o1 at 1000 and o2 at 5000 gives 4000, which returns 1, so o2 sorts before o1.
            long result = o2.getTime() - o1.getTime();
            return result > 0 ? 1 : (result < 0 ? -1 : 0);
        });

        // The empty placeholder and the list are always shown opposite each other, and the same
        // toggle runs again after a delete.
        findViewById(R.id.layout_empty).setVisibility(histories.size() == 0 ? View.VISIBLE : View.GONE);
        historyList.setVisibility(histories.size() == 0 ? View.GONE : View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.layout_book_history_item, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {

            ReadHistory history = histories.get(position);
            // The listeners are created once in the constructor, so they read this stored position
            // to find the record for whichever row is currently bound.
            holder.position = holder.getAdapterPosition();
            holder.name.setText(history.getName());
            // With no chapter name, the zero-based index is shown one-based, so index 4 shows as
            // chapter 5. The last content snippet follows after a space, or nothing is added if it
            // is empty.
            holder.progress.setText("阅读到: " + (TextUtils.isEmpty(history.getLastChapterName()) ? "第" +(history.getLastChapterIndex() + 1) + "章" : history.getLastChapterName()) +
                    " " + (TextUtils.isEmpty(history.getLastContent()) ? "" : history.getLastContent()));
            // getTime is treated as epoch milliseconds and formatted in the default locale and
            // time zone.
            String timeStr = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(history.getTime());
            holder.lastReadTime.setText("上次阅读时间: " + timeStr);

            // Records whose type equals the local-file string get a bundled cover, and every other
            // record loads its cover URL through Glide.
            if (getString(R.string.local_file).equals(history.getType())) {
                holder.cover.setImageResource(R.drawable.local_file_cover);
            } else {
                Glide.with(activity).load(history.getCover()).into(holder.cover);
            }
        }

        @Override
        public int getItemCount() {
            return histories.size();
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView name;
        TextView progress;
        TextView lastReadTime;
        int position = 0;

        HistoryViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_book_cover);
            name = itemView.findViewById(R.id.tv_book_name);
            progress = itemView.findViewById(R.id.tv_last_read_progress);
            lastReadTime = itemView.findViewById(R.id.tv_last_read_time);

            // Converts the record to a BookInfo, tags its source with 307, then routes local files
            // to the reader and other books to the details screen.
            itemView.setOnClickListener(v -> {
                BookInfo bookInfo = histories.get(position).toBookInfo();
                bookInfo.setFrom(307);
                if (getString(R.string.local_file).equals(bookInfo.getType())) {
                    AppNavigator.openSMReader((Context) activity, bookInfo);
                } else {
                    AppNavigator.openBookDetails(activity, bookInfo);
                }
            });

            itemView.setOnLongClickListener(v -> {
                // The dialog is not cancelable, so only its two buttons can close it.
                AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).setCancelable(false)
                .create();
                View views = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.main_exit_dialog_layout, null);
                // The view with id wifi_text acts as the delete button, and the one with id
                // set_text acts as cancel.
                TextView set_text = views.findViewById(R.id.wifi_text);
                TextView net_toast_text = views.findViewById(R.id.net_toast_text);
                net_toast_text.setText("是否删除\n《" + name.getText().toString() + "》");
                set_text.setText("删除");

                views.findViewById(R.id.layout_gdt).setVisibility(View.GONE);
                set_text.setOnClickListener(v1 -> {
                    // The record is removed from the database first and then from the list, before
                    // the adapter is notified. The toggles at the end show the placeholder once
                    // the last record is gone.
                    AppContext.getInstance().getDaoSession().getReadHistoryDao().delete(histories.get(position));
                    histories.remove(position);
                    historyAdapter.notifyItemRemoved(position);
                    dialog.dismiss();
                    historyAdapter.notifyDataSetChanged();
                    findViewById(R.id.layout_empty).setVisibility(histories.size() == 0 ? View.VISIBLE : View.GONE);
                    historyList.setVisibility(histories.size() == 0 ? View.GONE : View.VISIBLE);
                });

                TextView wif_text = views.findViewById(R.id.set_text);
                wif_text.setOnClickListener(v1 -> dialog.dismiss());

                // The custom layout and window attributes are applied after show(): the dialog is
                // centered, 300dp wide converted to pixels, as tall as its content, and on a
                // transparent background.
                dialog.show();
                dialog.getWindow().setContentView(views);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                window.setBackgroundDrawableResource(R.drawable.transparent);
                params.gravity = Gravity.CENTER;
                params.width = DensityUtils.dp2px(getBaseContext(), 300.0F);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            });
        }
    }
}
