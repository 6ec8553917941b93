/*
 * Scans external storage for .txt files in the background, lists the ones not already on the
 * user's shelf, and lets the user tick files and import them as local books. A FileScanTask runs
 * on its own single-thread executor. It reports percentages to the progress bar and, when it
 * finishes, copies its filtered result into the shared files list that backs the RecyclerView. The
 * selectedFiles set is the single piece of selection state: row tick icons, the select-all toggle
 * and the import counter all read it. The import button snapshots that set and writes to the
 * database on a pooled thread. List updates, the shelf event and finish() are then posted back to
 * the UI thread.
 */
package com.yr.cdread.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.R;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ShelfRecordInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.adapter.GroupViewHolder;
import com.yr.corelib.adapter.builder.AdapterBuilder;
import com.yr.readerlibrary.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public class LocalFileBrowserActivity extends BaseActivity {

  @BindView(R.id.iv_scan_line) ImageView scanLine;
  @BindView(R.id.iv_background) ImageView ivBackground;
  @BindView(R.id.tv_select) TextView tvSelect;
  @BindView(R.id.tv_add_shelf) TextView tvAddShelf;
  @BindView(R.id.rv_search_books) RecyclerView rvSearchBooks;
  @BindView(R.id.tv_progress) TextView tvProgress;
  @BindView(R.id.progress_bar) ProgressBar progressBar;
  private ObjectAnimator scanAnimator;

  /**
   * Backs the adapter, whose item count is taken from files::size, so it is changed only on the UI
   * thread and each change is followed by a notify call.
   */
  private List<File> files = new ArrayList<>();
  /**
   * A TreeSet of File orders and deduplicates by abstract path name, so the selection count is the
   * number of distinct files ticked.
   */
  private TreeSet<File> selectedFiles = new TreeSet<>();

  /**
   * True from startScan until the scan's finish callback runs; onBackPressed and onDestroy use it
   * to decide whether a task and animation need cancelling.
   */
  private boolean scanning = false;

  @Override protected int getLayoutId() {
    return R.layout.activity_local_file_browser;
  }

  @Override protected void initViews() {
    // Measuring with UNSPECIFIED specs yields the background's natural height before layout has
    // run, so the animation's end offset is known here in initViews.
    ivBackground.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // The scan line slides from 0 down to that height and back once a second (REVERSE with
    // INFINITE repeats) until it is cancelled.
    scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0.f,
        ivBackground.getMeasuredHeight());
    scanAnimator.setDuration(1000);
    scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scanAnimator.setRepeatMode(ValueAnimator.REVERSE);

    rvSearchBooks.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    rvSearchBooks.setAdapter(
        new AdapterBuilder().withHolderFactory((viewGroup, viewType) -> {
          GroupViewHolder holder = new GroupViewHolder(viewGroup, R.layout.layout_local_file_item);
          TextView tvName = holder.itemView.findViewById(R.id.tv_book_name);
          TextView tvInfo = holder.itemView.findViewById(R.id.tv_book_info);
          ImageView ivIndicator = holder.itemView.findViewById(R.id.iv_select);

          // The binder runs on every bind, so each time it installs a fresh click listener holding
          // this row's file and position.
          holder.setBinder((viewHolder, position) -> {
            File file = files.get(position);
            tvName.setText(file.getName());

            String size = FileUtils.formatFileSize(file.length());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar timestamp = Calendar.getInstance();
            timestamp.setTimeInMillis(file.lastModified());

            tvInfo.setText(size + " " + sdf.format(timestamp.getTime()));

            if (selectedFiles.contains(file)) {
              ivIndicator.setImageResource(R.drawable.icon_tick_selected);
            } else {
              ivIndicator.setImageResource(R.drawable.icon_tick_default);
            }

            ivIndicator.setOnClickListener(v -> {
              if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
              } else {
                selectedFiles.add(file);
              }

              // The label follows the counts: with 3 of 5 files ticked it offers select-all, and
              // once 5 of 5 are ticked it offers to cancel.
              if (selectedFiles.size() < files.size()) {
                tvSelect.setText(getText(R.string.select_all));
              } else {
                tvSelect.setText(getText(R.string.cancel_select_all));
              }

              tvAddShelf.setText("导入书架（" + selectedFiles.size() + "）");

              // Only the tapped row's tick changed, so only that row is redrawn.
              rvSearchBooks.getAdapter().notifyItemChanged(position);
            });
          });

          return holder;
        }).build(files::size));

    startScan();

    findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
    findViewById(R.id.img_back_x).setOnClickListener(v -> onBackPressed());

    tvSelect.setOnClickListener(v -> {
      // The same button selects every listed file, or clears the set when all are already
      // selected; with an empty list 0 < 0 is false, so it clears and shows the select-all label.
      if (selectedFiles.size() < files.size()) {
        selectedFiles.addAll(files);
        tvSelect.setText(getText(R.string.cancel_select_all));
      } else {
        tvSelect.setText(getText(R.string.select_all));
        selectedFiles.clear();
      }

      tvAddShelf.setText("导入书架（" + selectedFiles.size() + "）");

      // Every row's tick may have changed, so the whole list is refreshed.
      rvSearchBooks.getAdapter().notifyDataSetChanged();
    });

    tvAddShelf.setOnClickListener(v -> {
      showLoading();
      // The copy is taken on the UI thread, so the background loop never iterates the TreeSet
      // while taps are changing it.
      List<File> toImport = new ArrayList<>(selectedFiles);
      AppContext.getInstance().getCachedThreadPool().submit(() -> {
        // A missing user is recorded as uid 0, the same "0" the scan uses when it checks for books
        // already on the shelf.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();

        List books = new ArrayList<>();
        List<ShelfRecordInfo> records = new ArrayList<>();

        for (File file : toImport) {
          BookInfo book = new BookInfo();
          // The absolute path serves as the book id; the scan passes that same path to container()
          // to skip files already imported.
          book.setId(file.getAbsolutePath());
          book.setName(file.getName());
          book.setType(getString(R.string.local_file));

          books.add(BookInfoDatabase.parse(book));

          // Each shelf record ties the user id to the book id with the current time.
          ShelfRecordInfo record =
              new ShelfRecordInfo(null, String.valueOf(userInfo == null ? 0 : userInfo.getuId()),
                  book.getId(), System.currentTimeMillis(), true);

          records.add(record);
        }

        // With nothing selected, nothing is written and only the loading indicator is dismissed.
        if (books.size() > 0) {
          BookInfoDatabaseHelper.getInstance().insert(new ArrayList(books));
          AppContext.getInstance().getDaoSession().getShelfRecordInfoDao().insertInTx(records);

          runOnUiThread(() -> {
            // Imported files are dropped from the list on the UI thread, before the notify
            // below.
            for (File file : toImport) {
              files.remove(file);
            }

            selectedFiles.clear();

            // Posts an event carrying the imported book list, so other listeners can pick up the
            // new books.
            BookInfoDatabaseHelper.getInstance().postEvent(288, books);

            ToastUtils.showCustom(this, "添加书架成功");
            hideLoading();
            rvSearchBooks.getAdapter().notifyDataSetChanged();

            finish();
          });
        } else {
          runOnUiThread(() -> hideLoading());
        }
      });
    });
  }

  private FileScanTask scanTask;

  private void startScan() {
    findViewById(R.id.layout_scan).setVisibility(View.VISIBLE);

    scanAnimator.start();
    scanning = true;

    // The callback reads the scanTask field, which is assigned before execution starts, so the
    // field is set by the time onPostExecute runs it.
    scanTask =
        new FileScanTask(Environment.getExternalStorageDirectory().getAbsolutePath(), () -> {
          scanAnimator.cancel();
          // The scan result replaces the list's contents rather than being appended to them.
          files.clear();
          files.addAll(scanTask.getFiles());
          rvSearchBooks.getAdapter().notifyDataSetChanged();
          tvAddShelf.setText("导入书架（" + selectedFiles.size() + "）");
          findViewById(R.id.layout_scan).setVisibility(View.GONE);

          scanning = false;
        }, progress -> {
          tvProgress.setText("正在扫描小说文件 (" + ((int) progress) + "%)");
          progressBar.setProgress((int) progress);
        });

    // A fresh single-thread executor is used, so this scan does not queue behind tasks on
    // AsyncTask's shared serial executor.
    scanTask.executeOnExecutor(Executors.newSingleThreadExecutor());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // cancel(true) interrupts the scan, and a cancelled AsyncTask does not call onPostExecute, so
    // the finish callback never touches views after destruction.
    if (scanning) {
      scanTask.cancel(true);
      scanAnimator.cancel();
    }
  }

  @Override public void onBackPressed() {
    // The scan is stopped and the flag cleared before the activity leaves, so onDestroy does not
    // cancel the task a second time.
    if (scanning) {
      scanTask.cancel(true);
      scanAnimator.cancel();
      scanning = false;
    }

    super.onBackPressed();
  }

  /**
   * The Boolean result says whether any file survived filtering; the finish callback ignores it
   * and reads getFiles() instead.
   */
  static class FileScanTask extends AsyncTask<Void, Float, Boolean> {
    private String directory;
    private List<File> files;
    private Runnable onFinished;
    private FileUtils.ProgressListener progressListener;

    static final void reportProgress(FileScanTask task, Float progress) {
      // publishProgress hands the value to onProgressUpdate on the UI thread.
      task.publishProgress(progress);
    }

    public FileScanTask(String directory, Runnable onFinished,
        FileUtils.ProgressListener progressListener) {
      this.directory = directory;
      this.onFinished = onFinished;
      this.progressListener = progressListener;
    }

    @Override protected void onPreExecute() {
    }

    @Override protected Boolean doInBackground(Void... voids) {
      UserInfo userInfo = AppContext.getInstance().getUserInfo();

      // Walks the directory for files ending in .txt, reporting progress from this background
      // thread as it goes.
      files = FileUtils.listFiles(directory, ".txt", progress -> {
        reportProgress(this, progress);
      });

      // Files under the app's own storage directory and paths already on this user's shelf are
      // left out of the kept list.
      List<File> f = new LinkedList<>();
      for (File file : files) {
        // skip the app's own directory and books already on the shelf
        if (file.getAbsolutePath().startsWith(Constants.APP_STORAGE_DIR) || BookInfoDatabaseHelper.getInstance()
            .container(file.getAbsolutePath(),
                userInfo == null ? "0" : String.valueOf(userInfo.getuId()))) {
          // ignore
        } else {
          f.add(file);
        }
      }

      files = f;

      return !files.isEmpty();
    }

    @Override protected void onProgressUpdate(Float... values) {
      super.onProgressUpdate(values);
      if (progressListener != null) {
        // Only the first value is used; the listener truncates it to an int, so 42.7 shows as 42%
        // and sets the bar to 42.
        progressListener.onProgress(values[0]);
      }
    }

    @Override protected void onPostExecute(Boolean success) {
      super.onPostExecute(success);
      if (onFinished != null) {
        onFinished.run();
      }
    }

    /**
     * Null until doInBackground assigns it; after a completed scan it holds the filtered list.
     */
    public List<File> getFiles() {
      return files;
    }
  }
}
