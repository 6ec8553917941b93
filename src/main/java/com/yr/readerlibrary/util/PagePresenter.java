/*
 * Lays out a chapter's text into pages and draws them into the two page bitmaps of a PageWidget,
 * with a status bar of time, battery, read percentage and title. Opening a book or chapter shows a
 * loading message while a PageLoadTask on a single-thread executor loads, wraps and paginates the
 * TextPage, then jumps to the start offset. A flip gesture runs flipPrevious or flipNext, which
 * draw the target page and record pendingIndex and chapter-crossing flags; commitFlip applies
 * these when the flip ends, and cancelFlip restores savedPage. Font or spacing changes re-paginate
 * and jump back to the same text offset.
 */
package com.yr.readerlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.yr.readerlibrary.PageAnimManager;
import com.yr.readerlibrary.R;
import com.yr.readerlibrary.db.BookList;
import com.yr.readerlibrary.view.PageWidget;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PagePresenter {
    /**
     * Each constant's info is the message drawLoadStatus centres on screen; setInfo changes it for
     * every user, since each enum constant exists only once.
     */
    public enum Status {
        OPENING("正在打开书本..."),
        FINISH("已打开书本"),
        FAIL("打开书本失败！");

        private String info;

        Status(String info) {
            this.info = info;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    private float marginWidth;
    private float marginHeight;

    /**
     * Distance of the status-bar baselines from the bottom edge; it also offsets the title
     * baseline from the top and spaces the battery icon from the time.
     */
    private float statusMarginBottom;

    /**
     * 各个显示类的定义
     */
    private Paint textPaint, batteryPaint, titlePaint;

    /**
     * 当前页面中的属性
     */
    private int fontColor = Color.rgb(50, 65, 78);

    private float fontSize;             // 字体大小
    /**
     * Text area inside the margins, screen size minus twice the margin on each axis; contentWidth
     * is the wrap width handed to TextPage.
     */
    private float contentWidth;
    private float contentHeight;

    private int screenWidth, screenHeight;
    private float lineSpacing;
    private int linesPerPage;

    /**
     * Raw level from the battery broadcast; drawPage divides it by the intent's scale extra.
     */
    private int batteryLevel = 0;        // 电量
    /**
     * Last fraction reported to progressListener; drawPage calls the listener only when the new
     * value differs.
     */
    private float progress;
    private float batteryTextSize, batteryBorderWidth;

    /**
     * 当前页面中的属性
     */
    private int pageIndex = 0, pendingIndex = pageIndex;
    /**
     * Set when the flip in progress leaves the current chapter; commitFlip then swaps document for
     * its neighbour, and onFlipFinished clears them when it notifies modelListener.
     */
    private boolean movedNext = false;
    private boolean movedPrev = false;
    private float lineStartX;
    private String title = "";
    private String currentTime;
    private PageWidget pageWidget;

    private Activity activity;

    private BookList bookList;

    /**
     * Chapter count the chapter-relative progress is divided by; setChapterCount keeps it at least
     * 1.
     */
    private int progressScale = 1;

    /**
     * 其他相关的定义
     */
    private Status loadStatus = Status.OPENING;

    private Typeface typeface;
    private PageAnimManager settings;
    private SimpleDateFormat timeFormat;
    private Intent batteryIntent;
    private Bitmap backgroundBitmap = null;
    private Context context;

    /**
     * currentPage is the page shown or being flipped to; savedPage is the one shown before the
     * flip, restored by cancelFlip.
     */
    private PageModel currentPage;
    private PageModel savedPage;
    private PageLoadTask loadTask;
    /**
     * One worker thread, so load tasks run one after another in submission order; release shuts it
     * down for good.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable onLoadFailed;

    private DecimalFormat percentFormat;

    private OnPageChangeListener progressListener;

    private ModelListener modelListener;

    /**
     * volatile because PageLoadTask reads it on the worker thread while flips and openBook replace
     * it on the UI thread.
     */
    private volatile TextPage document = new TextPage<>();

    private Runnable onLoaded;

    /**
     * Set by the flip methods when no page lies beyond the shown one; the touch listener then
     * returns false and fires the edge callbacks.
     */
    private boolean atStart, atEnd;

    private Runnable onTap, onStartEdge, onEndEdge, onFlipCancel, onFlipEnd;

    public static PagePresenter create(@NonNull Activity activity)
    {
        return new PagePresenter(activity);
    }

    /**
     * Sets every layout input before it is used: fontSize and lineSpacing must be in place before
     * updateLinesPerPage, and textPaint's size before updateLineStart.
     */
    private PagePresenter(@NonNull Activity activity)
    {
        this.activity = activity;

        // Drawing caching on the decor view is what lets BitmapUtils.captureWindow get a non-null
        // snapshot of this window.
        this.activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        this.activity.getWindow().getDecorView().setDrawingCacheQuality(1024*512);
        this.context = activity.getApplicationContext();
        this.settings = PageAnimManager.init(activity);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.timeFormat = new SimpleDateFormat("HH:mm");
        this.currentTime = timeFormat.format(new Date());
        this.percentFormat = new DecimalFormat("#0.0");

        marginWidth = this.context.getResources().getDimension(R.dimen.readingMarginWidth);
        marginHeight = this.context.getResources().getDimension(R.dimen.readingMarginHeight);

        statusMarginBottom = this.context.getResources().getDimension(R.dimen.reading_status_margin_bottom);
        lineSpacing = this.settings.getLineSpacing();
        contentWidth = this.screenWidth - (2*marginWidth);
        contentHeight = this.screenHeight - (2*marginHeight);

        this.typeface = this.settings.getTypeface();
        this.fontSize = this.settings.getFontSize();
        //Paint childs
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(this.fontSize);
        this.textPaint.setColor(this.fontColor);
        this.textPaint.setTypeface(this.typeface);
        this.textPaint.setSubpixelText(true);
        this.titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setTextAlign(Paint.Align.LEFT);
        // titlePaint is used only for the centred loading message, at the largest reading text
        // size.
        this.titlePaint.setTextSize(this.context.getResources().getDimension(R.dimen.reading_max_text_size));
        this.titlePaint.setColor(this.fontColor);
        this.titlePaint.setTypeface(this.typeface);
        this.titlePaint.setSubpixelText(true);

        updateLinesPerPage();

        batteryBorderWidth = this.context.getResources().getDimension(R.dimen.reading_board_battery_border_width);
        batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryTextSize = DimensionUtils.spToPx(activity, 16);
        batteryPaint.setTextSize(batteryTextSize);
        batteryPaint.setTypeface(this.typeface);
        batteryPaint.setTextAlign(Paint.Align.LEFT);
        batteryPaint.setColor(this.fontColor);
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing, so this level is a one-time reading; later values come through
        // setBatteryLevel.
        batteryIntent = activity.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        this.batteryLevel = batteryIntent.getIntExtra("level", 0);
        // pageWidget is still null here, so applyBgColor does nothing; setPageWidget applies the
        // day theme again once the widget exists.
        initBackground(this.settings.isNightMode());
        updateLineStart();
    }

    /**
     * Splits the remainder of contentWidth over one full-width space between both sides, so whole
     * full-width characters fill the line. Example: width 1000 and a 48 px space leave 40, so
     * lines start 20 px right of marginWidth.
     */
    private void updateLineStart(){
        float factionWidth = this.textPaint.measureText("　");
        float remainWidth = this.contentWidth % factionWidth;
        this.lineStartX = this.marginWidth + remainWidth/2;
    }

    /**
     * Night mode uses a black bitmap and grey text without touching the saved theme; day mode
     * applies the saved theme, which also stores it again.
     */
    private void initBackground(Boolean isNight) {
        if (isNight)
        {
            Bitmap allblack = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(allblack);
            canvas.drawColor(Color.BLACK);
            this.backgroundBitmap = allblack;
            setFontColor(Color.rgb(128,128,128));
            applyBgColor(Color.BLACK);
        }
        else
        {
            int currentTheme = this.settings.getTheme();

            applyTheme(currentTheme);
        }

    }

    private void updateLinesPerPage(){
        // Example: contentHeight 1800, fontSize 48 and lineSpacing 12 give 1800 / 60 = 30 lines;
        // any fraction is dropped.
        this.linesPerPage = (int) (this.contentHeight/(this.fontSize + this.lineSpacing));
    }

    /**
     * Covers a page bitmap with the background and centres loadStatus's message; callers draw both
     * bitmaps so a flip shows the same message.
     */
    private void drawLoadStatus(Bitmap page) {
        Canvas canvas = new Canvas(page);
        Rect rectDst = new Rect(0, 0, this.screenWidth, this.screenHeight);
        canvas.drawBitmap(this.backgroundBitmap, null, rectDst, null);
        this.titlePaint.setColor(getFontColor());
        this.titlePaint.setTextAlign(Paint.Align.CENTER);

        Rect rect = new Rect(0, 0, this.screenWidth, this.screenHeight);

        Paint.FontMetricsInt fontMetrics = this.titlePaint.getFontMetricsInt();

        // Centres the text box rather than the baseline: height 1920 with top -40 and bottom 10
        // gives (1920 + 40 - 10) / 2 = 975, so the glyphs span 935 to 985 around 960.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        titlePaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(this.loadStatus.getInfo(), rect.centerX(), baseline, titlePaint);
        this.pageWidget.postInvalidate();
    }

    /**
     * Paints a full page into the given bitmap: background scaled to the screen, the lines, then
     * the status bar; every caller passes currentPage's lines, and the percentage comes from
     * currentPage's start offset.
     */
    private void drawPage(Bitmap page, List<String> lines) {
        Canvas canvas = new Canvas(page);
        Rect rectDst = new Rect(0, 0, this.screenWidth, this.screenHeight);
        canvas.drawBitmap(this.backgroundBitmap, null, rectDst, null);

        textPaint.setTextSize(fontSize);
        textPaint.setColor(getFontColor());
        this.batteryPaint.setColor(getFontColor());

        if (lines.size() == 0)
            lines.add("");

        if (lines.size() > 0) {
            float y = marginHeight;

            // y advances before each line is drawn, so the first baseline lies fontSize +
            // lineSpacing below marginHeight.
            for (String line : lines) {
                y += this.fontSize + this.lineSpacing;
                canvas.drawText(line, this.lineStartX, y, textPaint);
            }
        }
        int timeWidth = (int) (this.batteryPaint.measureText(this.currentTime) + batteryBorderWidth);
        // Book-wide fraction: offset within the chapter plus the chapter index, over the chapter
        // count. Example: offset 500 of 2000 at index 2 of 10 gives (0.25 + 2) / 10 = 0.225, shown
        // as 22.5%. Length 0 with start 0 gives NaN, shown as 0.
        float progress = (float) ((1.0 * this.currentPage.getStart() / this.document.getTextLength() + this.document.getIndex()) / this.progressScale);
        if (Float.isNaN(progress))
            progress = 0;

        if (this.progress != progress) {
            this.progress = progress;
            if (this.progressListener != null)
                this.progressListener.onProgressChanged(progress);
        }

        String percentText = percentFormat.format(progress * 100) + "%";

        // Measured on the widest expected text so the percentage starts at the same x whatever its
        // value.
        String percentSample = "999.9%";
        int percentWidth = (int) batteryPaint.measureText(percentSample) + 1;

        canvas.drawText(percentText, this.screenWidth - percentWidth, this.screenHeight - this.statusMarginBottom, batteryPaint);
        canvas.drawText(this.currentTime, marginWidth, this.screenHeight - this.statusMarginBottom, batteryPaint);


        // Example: level 45 with scale 100 fills 0.45 of the battery body; a missing scale extra
        // counts as 100.
        int totalLevel = this.batteryIntent.getIntExtra("scale", 100);
        float percent = (float) this.batteryLevel / totalLevel;

        // The battery sits right of the time text plus a statusMarginBottom gap; its outline is 20
        // dp wide less one border and 10 dp tall, its bottom on the status text baseline.
        float left = marginWidth + timeWidth + this.statusMarginBottom;
        float batteryRight = left + DimensionUtils.dpToPx(this.context, 20) - batteryBorderWidth;
        float percentWidth1 = DimensionUtils.dpToPx(this.context, 10);
        RectF rectF = new RectF();
        RectF rectF1 = new RectF();
        rectF.set(left, this.screenHeight - percentWidth1 - this.statusMarginBottom, batteryRight, ((float) this.screenHeight - this.statusMarginBottom));
        rectF1.set(left + batteryBorderWidth, this.screenHeight - percentWidth1 + batteryBorderWidth - this.statusMarginBottom, batteryRight - batteryBorderWidth, this.screenHeight - batteryBorderWidth - this.statusMarginBottom);

        // Clipping out the inner rectangle leaves only a ring of batteryBorderWidth when the
        // outline is filled; restore drops the clip before the fill is drawn.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(rectF1, Region.Op.DIFFERENCE);
        canvas.drawRect(rectF, batteryPaint);
        canvas.restore();

        // The fill is inset one more border width from the ring, then cut to the charge fraction:
        // an inner width of 30 px at 0.45 becomes 13.5 px.
        rectF1.left += batteryBorderWidth;
        rectF1.right -= batteryBorderWidth;
        rectF1.right = rectF1.left + rectF1.width() * percent;
        rectF1.top += batteryBorderWidth;
        rectF1.bottom -= batteryBorderWidth;
        canvas.drawRect(rectF1, batteryPaint);
        // The terminal nub sits just right of the outline, one border wide, using the fill's top
        // and bottom pulled in by a quarter of half of 10 dp in whole pixels, e.g. 30 px gives 15
        // / 4 = 3.
        int percentWidth2 = (int) DimensionUtils.dpToPx(this.context, 10) / 2;
        rectF1.left = rectF.right;
        rectF1.top = (rectF1.top + percentWidth2 / 4);
        rectF1.right = rectF.right + batteryBorderWidth;
        rectF1.bottom = (rectF1.bottom - percentWidth2 / 4);
        canvas.drawRect(rectF1, batteryPaint);

        /**
         * 绘制标题
         */
        String titleString = DimensionUtils.truncate(this.title, 16);

        // The title's baseline lies statusMarginBottom plus the status text size below the top
        // edge.
        canvas.drawText(titleString, marginWidth, this.statusMarginBottom + this.batteryTextSize, batteryPaint);
        this.pageWidget.postInvalidate();
    }

    /**
     * At offset 0 the flip is refused unless a paginated previous chapter exists. Otherwise the
     * shown page goes into the current bitmap and the previous page into the next bitmap for the
     * widget to animate; document stays unchanged until commitFlip.
     */
    private void flipPrevious() {
        if(this.currentPage==null)
            return;
        if (this.currentPage.getStart() <= 0) {

            if (this.document.getPrevPage() == null || !this.document.getPrevPage().isPaginated()) {
                atStart = true;
                return;
            }
        }

        atStart = false;
        this.savedPage = this.currentPage;
        drawPage(this.pageWidget.getCurPage(), this.currentPage.getLines());
        this.currentPage = buildPrevPage();

        // Crossing back into the previous chapter targets its last page; the title switches now so
        // the status bar drawn below already shows it.
        if (pageIndex <= 0 && this.document.getPrevPage() != null && this.document.getPrevPage().isPaginated()) {
            title = this.document.getPrevPage().getFilePath();
            movedPrev = true;
            pendingIndex = this.document.getPrevPage().getPageCount() - 1;
        } else {
            movedPrev = false;
            pendingIndex = pageIndex - 1;
        }

        drawPage(this.pageWidget.getNextPage(), this.currentPage.getLines());
    }

    /**
     * Mirror of flipPrevious: refused at the chapter's end offset unless a paginated next chapter
     * exists.
     */
    private void flipNext() {
        if(this.currentPage==null)
            return;
        if (currentPage.getEnd() >= this.document.getTextLength()) {

            if (this.document.getNextPage() == null || !this.document.getNextPage().isPaginated()) {
                atEnd = true;
                return;
            }
        }

        atEnd = false;
        this.savedPage = this.currentPage;
        drawPage(this.pageWidget.getCurPage(), this.currentPage.getLines());
        this.currentPage = buildNextPage();

        // From the last page of the chapter, the flip lands on page 0 of the next one.
        if (pageIndex >= this.document.getPageCount() - 1 && this.document.getNextPage() != null && this.document.getNextPage().isPaginated()) {
            title = this.document.getNextPage().getFilePath();
            movedNext = true;
            pendingIndex = 0;
        } else {
            movedNext = false;
            pendingIndex = pageIndex + 1;
        }

        drawPage(this.pageWidget.getNextPage(), this.currentPage.getLines());
    }

    /**
     * Puts back the page shown before the flip and the current chapter's title; the bitmaps are
     * redrawn 400 ms later on the UI thread, after the widget's touch action is reset to -1 and
     * its animation cleared.
     */
    private void cancelFlip() {
        this.currentPage = this.savedPage;
        movedPrev = false;
        movedNext = false;
        title = this.document.getFilePath();
        handler.postDelayed(() -> {
            this.getPageWidget().setCurrentTouchAction(-1);
            refreshPages();
            this.getPageWidget().applyAnimation(null);
        }, 400);
    }

    /**
     * Leaves movedNext and movedPrev set, because onFlipFinished reads them right after to decide
     * on notifying modelListener. The bitmaps are redrawn 200 ms later from currentPage, already
     * built by the flip, with a 100 ms fade-in.
     */
    private synchronized void commitFlip() {
        if (this.movedNext) {
            this.document = this.document.getNextPage();
        } else if (this.movedPrev) {
            this.document = this.document.getPrevPage();
        }

        this.title = this.document.getFilePath();
        this.pageIndex = this.pendingIndex;
        handler.postDelayed(() -> {
            this.getPageWidget().setCurrentTouchAction(-1);
            refreshPages();

            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(100);
            this.getPageWidget().applyAnimation(animation);
        }, 200);
    }

    /**
     * Returns early until setPageWidget has been called. Starts from an empty TextPage titled by
     * the book name or the path's base name, cancels a load still running, and loads from
     * bookList's begin offset; after release no task starts and the opening message stays.
     */
    public void openBook(BookList bookList) {
        if(this.pageWidget==null || bookList == null)
            return;

        this.document = new TextPage<>();

        initBackground(this.settings.isNightMode());
        this.bookList = bookList;

        this.title = bookList.getBookname() == null ? FileUtils.getBaseName(bookList.getBookpath()) : bookList.getBookname();
        this.document.setFilePath(this.title);
        this.loadStatus = Status.OPENING;
        drawLoadStatus(this.pageWidget.getCurPage());
        drawLoadStatus(this.pageWidget.getNextPage());

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);

        loadTask = new PageLoadTask();
        if (!executor.isShutdown())
            loadTask.executeOnExecutor(executor, bookList.getBegin());
    }

    /**
     * Adopts a supplied TextPage and describes it in a new BookList with id 0; PageLoadTask skips
     * any load, wrap or pagination step the document reports as done.
     */
    public void openChapter(TextPage document, long begin, String bookPath){
        if(document==null || this.pageWidget==null)
            return;

        this.document = document;
        this.bookList = new BookList();
        this.bookList.setBookname(document.getFilePath());
        this.bookList.setId(0);
        this.bookList.setBookpath(bookPath);
        this.bookList.setBegin(begin);
        this.title = document.getFilePath();
        this.loadStatus = Status.OPENING;
        drawLoadStatus(this.pageWidget.getCurPage());
        drawLoadStatus(this.pageWidget.getNextPage());

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);

        loadTask = new PageLoadTask();
        if (!executor.isShutdown())
            loadTask.executeOnExecutor(executor, this.bookList.getBegin());
    }

    public void setOnChapterOpenedAction(Runnable onLoaded) {
        this.onLoaded = onLoaded;
    }

    /**
     * Builds page pageIndex + 1, or page 0 of the next chapter from the last page; line indices of
     * the page range become text offsets through the first line's start and the last line's end.
     * Without a next chapter it logs and returns an empty model.
     */
    private PageModel buildNextPage() {
        PageModel nextPage = new PageModel();

        if (this.pageIndex + 1 >= this.document.getPageCount()) {
            if (this.document.getNextPage() != null) {
                TextPage nextDocument = this.document.getNextPage();

                nextPage.setStart(nextDocument.getLine(nextDocument.getPage(0).start).start);
                nextPage.setLines(nextDocument.getPageLines(0));
                nextPage.setEnd(nextDocument.getLine(nextDocument.getPage(0).end).end);
            } else {
                Log.e("PagePresenter", "documentModel.getNextDocumentModel() returns null!!");
            }
        } else {
            nextPage.setStart(this.document.getLine(this.document.getPage(this.pageIndex + 1).start).start);
            nextPage.setLines(this.document.getPageLines(this.pageIndex + 1));
            nextPage.setEnd(this.document.getLine(this.document.getPage(this.pageIndex + 1).end).end);
        }

        return nextPage;
    }

    /**
     * Mirror of buildNextPage: from page 0 it takes the previous chapter's last page.
     */
    private PageModel buildPrevPage() {
        PageModel prevPage = new PageModel();

        if (this.pageIndex <= 0) {
            if (this.document.getPrevPage() != null) {
                TextPage prevDocument = this.document.getPrevPage();

                prevPage.setStart(prevDocument.getLine(prevDocument.getPage(prevDocument.getPageCount() - 1).start).start);
                prevPage.setLines(prevDocument.getPageLines(prevDocument.getPageCount() - 1));
                prevPage.setEnd(prevDocument.getLine(prevDocument.getPage(prevDocument.getPageCount() - 1).end).end);
            } else {
                Log.e("PagePresenter", "documentModel.getNextDocumentModel() returns null!!");
            }
        } else {
            prevPage.setStart(this.document.getLine(this.document.getPage(this.pageIndex - 1).start).start);
            prevPage.setLines(this.document.getPageLines(this.pageIndex - 1));
            prevPage.setEnd(this.document.getLine(this.document.getPage(this.pageIndex - 1).end).end);
        }

        return prevPage;
    }

    private PageModel jumpToPage(long position) {
        PageModel model = new PageModel();
        int pageIndex = this.document.findPageByOffset((int) position);
        // No page holds the offset (an empty chapter, or the text's very end): the page before
        // the insertion point is taken.
        if (pageIndex < 0) {
            // Example: a result of -4 gives 4 - 2 = 2; -1 and -2 both clamp to page 0.
            pageIndex = Math.max(0, -pageIndex - 2);
        }
        TextPage.PageRange range = this.document.getPage(pageIndex);
        model.setStart(this.document.getLine(range.start).start);
        model.setEnd(this.document.getLine(range.end).end);
        model.setLines(this.document.getRangeLines(range));

        // The field pageIndex, shadowed by the local above, is set to the found page, which the
        // flip methods count from.
        this.pageIndex = pageIndex;
        return model;
    }

    public int getCurrentChapterIndex() {
        return this.document != null ? this.document.getIndex() : 0;
    }

    /**
     * Both bitmaps get the same page, so the widget shows a still page until the next flip;
     * currentPage must already be set.
     */
    private void refreshPages() {
        drawPage(this.pageWidget.getCurPage(), this.currentPage.getLines());
        drawPage(this.pageWidget.getNextPage(), this.currentPage.getLines());
    }

    /**
     * Ignored before the first page exists, while a flip animates, and when the level is
     * unchanged.
     */
    public void setBatteryLevel(int level) {
        if (this.currentPage == null || this.pageWidget == null || this.pageWidget.isPageAnimating())
            return;

        if (this.batteryLevel == level)
            return;

        this.batteryLevel = level;
        refreshPages();
    }

    public void updateTime() {
        if (this.currentPage == null || this.pageWidget == null || this.pageWidget.isPageAnimating())
            return;

        // The HH:mm text changes once a minute, so repeated calls redraw at most that often.
        String time = this.timeFormat.format(new Date());

        if (!currentTime.equals(time)) {
            this.currentTime = time;
            refreshPages();
        }
    }

    public void setProgress(float position) {
        // position is a fraction of this chapter only: 0.5 of a 2000-character chapter jumps to
        // the page holding offset 1000.
        this.currentPage = jumpToPage((long) (position * this.document.getTextLength()));
        refreshPages();
    }

    public float getReadProgress() {
        return this.progress;
    }

    /**
     * Re-wraps and re-paginates the document and its neighbours, then returns to the page holding
     * the old start offset so the reader keeps their place; currentPage must already be loaded.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        this.textPaint.setTextSize(fontSize);
        updateLinesPerPage();
        updateLineStart();
        this.document.restoreLines();
        this.document.wrapLines(this.textPaint, this.contentWidth);
        this.document.paginate(this.linesPerPage);
        this.document.refreshNeighbors(true);
        this.currentPage = jumpToPage(this.currentPage.getStart());
        refreshPages();
    }

    /**
     * Paginates again like setFontSize. A line spacing change leaves night mode (the reader clears
     * the flag), so the saved day theme is applied again; a newly saved theme comes in this way.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        updateLinesPerPage();
        this.document.restoreLines();
        this.document.wrapLines(this.textPaint, this.contentWidth);
        this.document.paginate(this.linesPerPage);
        this.document.refreshNeighbors(true);
        this.currentPage = jumpToPage(this.currentPage.getStart());
        applyTheme(this.settings.getTheme());
        refreshPages();
    }

    public void setTheme(int theme) {
        applyTheme(theme);
        refreshPages();
    }

    /**
     * Themes 0, 1, 3 and 4 paint a solid colour from resources; theme 2 replaces the bitmap with
     * the paper drawable decoded near screen size. Each also passes its background colour to the
     * widget and stores the theme in the settings.
     */
    private void applyTheme(int theme) {
        this.settings.setTheme(theme);

        Bitmap nextBackground = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(nextBackground);
        int fontColor = 0;

        switch (theme) {
            case 0:
                canvas.drawColor(this.context.getResources().getColor(R.color.read_bg_0));
                fontColor = this.context.getResources().getColor(R.color.read_font_0);
                applyBgColor(this.context.getResources().getColor(R.color.read_bg_0));

                break;
            case 1:
                canvas.drawColor(this.context.getResources().getColor(R.color.read_bg_1));
                fontColor = this.context.getResources().getColor(R.color.read_font_1);
                applyBgColor(this.context.getResources().getColor(R.color.read_bg_1));
                break;
            case 2:
                nextBackground.recycle();
                nextBackground = BitmapUtils.decodeSampled(this.context.getResources(), R.drawable.paper, this.screenWidth, this.screenHeight);
                fontColor = this.context.getResources().getColor(R.color.read_font_default);
                applyBgColor(this.context.getResources().getColor(R.color.read_bg_default));
                break;
            case 3:
                canvas.drawColor(this.context.getResources().getColor(R.color.read_bg_3));
                fontColor = this.context.getResources().getColor(R.color.read_font_3);
                applyBgColor(this.context.getResources().getColor(R.color.read_bg_3));
                break;
            case 4:
                canvas.drawColor(this.context.getResources().getColor(R.color.read_bg_4));
                fontColor = this.context.getResources().getColor(R.color.read_font_4);
                applyBgColor(this.context.getResources().getColor(R.color.read_bg_4));
                break;
            default:
                break;
        }

        this.backgroundBitmap = nextBackground;
        setFontColor(fontColor);
    }

    /**
     * No-op before setPageWidget, which is why that method applies the theme again.
     */
    private void applyBgColor(int color)
    {
        if(this.pageWidget!=null)
            this.pageWidget.setBgColor(color);
    }

    /**
     * 更新书本背景
     */
    public void setNightMode(Boolean isNight) {
        // Turning night mode off applies the saved theme, which night mode left unchanged.
        initBackground(isNight);
        refreshPages();
    }

    public Status getLoadStatus() {
        return loadStatus;
    }

    public PageModel getCurrentPagePosition() {
        return currentPage;
    }

    public void setFontColor(@ColorInt int fontColor) {
        this.fontColor = fontColor;
    }

    @ColorInt
    public int getFontColor() {
        return this.fontColor;
    }

    /**
     * Must be called before openBook or openChapter, which return early without a widget. Bridges
     * widget gestures to the flip methods; onPrevPage and onNextPage return false at a chapter
     * edge with no usable neighbour.
     */
    public void setPageWidget(PageWidget pageWidget) {
        this.pageWidget = pageWidget;

        if(!this.settings.isNightMode())
            applyTheme(this.settings.getTheme());

        this.pageWidget.setPagePresenter(this);

        if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 19) {
            this.pageWidget.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.pageWidget.setPageMode(PageAnimManager.getInstance().getPageMode());

        this.pageWidget.setTouchListener(new PageWidget.TouchListener() {
            @Override
            public void onTap() {
                if (onTap != null)
                    onTap.run();
            }

            @Override
            public Boolean onPrevPage() {
                flipPrevious();

                if (atStart && onStartEdge != null)
                    onStartEdge.run();

                return !atStart;
            }

            @Override
            public Boolean onNextPage() {
                flipNext();

                if (atEnd && onEndEdge != null)
                    onEndEdge.run();

                return !atEnd;
            }

            @Override
            public void onCancel() {
                cancelFlip();

                if (onFlipCancel != null)
                    onFlipCancel.run();
            }

            @Override
            public void onFlipFinished() {
                commitFlip();

                // && binds looser than |, so this reads modelListener != null && (movedNext |
                // movedPrev).
                if (modelListener != null && movedNext | movedPrev) {
                    modelListener.onModelChanged(document);
                    movedPrev = false;
                    movedNext = false;
                }

                if (onFlipEnd != null)
                    onFlipEnd.run();
            }
        });
    }

    public PageWidget getPageWidget() {
        return pageWidget;
    }

    public void setOnPageChangeListener(OnPageChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setOnChapterChangeListener(ModelListener modelListener) {
        this.modelListener = modelListener;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public int getLinesPerPage() {
        return linesPerPage;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setOnCenterClickListener(Runnable onTap) {
        this.onTap = onTap;
    }

    public void setOnChapterSyncListener(Runnable onFlipCancel) {
        this.onFlipCancel = onFlipCancel;
    }

    public void setOnPrevChapterListener(Runnable onStartEdge) {
        this.onStartEdge = onStartEdge;
    }

    public void setOnNextChapterListener(Runnable onEndEdge) {
        this.onEndEdge = onEndEdge;
    }

    public void setOnPageShownListener(Runnable onFlipEnd) {
        this.onFlipEnd = onFlipEnd;
    }

    /**
     * Values below 1, such as 0, become 1, so drawPage never divides by zero chapters.
     */
    public void setChapterCount(int progressScale) {
        this.progressScale = progressScale < 1 ? 1 : progressScale;
    }

    public TextPage getCurrentTextPage() {
        return document;
    }

    public int getCurrentPageIndex() {
        return pageIndex;
    }

    /**
     * The load task is cancelled only while still opening; shutdownNow then stops the executor,
     * after which openBook and openChapter start no task.
     */
    public void release(){
        if(this.loadTask!=null && this.loadStatus == Status.OPENING)
            this.loadTask.cancel(true);

        if(!this.executor.isShutdown())
            this.executor.shutdownNow();
    }

    public interface OnPageChangeListener {
        void onProgressChanged(float progress);
    }

    public interface ModelListener {
        void onModelChanged(TextPage document);
    }

    /**
     * 获取文件
     */
    private class PageLoadTask extends AsyncTask<Long, Void, Boolean> {
        /**
         * Offset to open at, stored by loadDocument on the worker thread and read by onPostExecute
         * on the UI thread.
         */
        private long startPosition = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            return loadDocument(params);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (isCancelled())
                return;

            if (success) {
                loadStatus = PagePresenter.Status.FINISH;
                // An offset past this chapter's text falls back to its start: 5000 in a
                // 3000-character chapter opens at 0.
                if (startPosition > document.getTextLength()) {
                    startPosition = 0;
                }

                currentPage = jumpToPage(startPosition);

                if (pageWidget != null)
                    refreshPages();

                atEnd = currentPage.getEnd() >= document.getTextLength();

                if (onLoaded != null)
                    onLoaded.run();
            } else {
                loadStatus = PagePresenter.Status.FAIL;

                drawLoadStatus(pageWidget.getCurPage());
                drawLoadStatus(pageWidget.getNextPage());

                if (onLoadFailed != null)
                    onLoadFailed.run();
            }
        }

        /**
         * Load, wrap and paginate run in this order since wrapping needs the loaded text and
         * pagination the wrapped lines; each step is skipped when done already or when cancelled.
         * Any exception gives false, which onPostExecute shows as FAIL.
         */
        private Boolean loadDocument(Long... args) {
            startPosition = args[0];

            try {
                if (!document.isLoaded() && !isCancelled())
                    document.loadFile(bookList.getBookpath());

                if (!document.isWrapped() && !isCancelled())
                    document.wrapLines(textPaint, contentWidth);

                if (!document.isPaginated() && !isCancelled())
                    document.paginate(linesPerPage);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

}
