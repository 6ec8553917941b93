/*
 * Asks the user to pick a gender, saves the choice, and then leaves for either a first
 * recommendation page or a blank page. On the first pick with a user present, it also requests
 * first-open data and adds to the shelf any shelf books not yet stored locally for that user. Only
 * after that does it navigate. Back is ignored, so the only way out is a choice.
 */
package com.yr.cdread.activity;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class SexActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    protected void initViews() {

        findViewById(R.id.iv_man).setOnClickListener(v -> selectSex(true));
        findViewById(R.id.iv_women).setOnClickListener(v -> selectSex(false));
    }

    private void selectSex(boolean isMan) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Stored as 1 for male and 2 for female.
        AppContext.saveInt("sp_key_sex_type", isMan ? 1 : 2);
        boolean loadCollection = AppContext.getBoolean2("loadCollection", false);

        // The flag is saved before the request, so even a failed request is not repeated on a
        // later visit. A null user skips straight to the blank page.
        if(!loadCollection && null != userInfo){
            AppContext.saveBoolean("loadCollection", true);
            showLoadingDialog();
            ApiRequest.requestFirstOpen(new BaseObserver() {
                @Override
                public void onNext(Object obj) {
                    handleResult((BaseResult<FirstOpenResult>) obj);
                }

                public void handleResult(BaseResult<FirstOpenResult> result) {
                    if (result != null && result.checkParams() && result.getData() != null) {
                        List<BookInfo> books = result.getData().getShelfBookList();
                        // Collects the books the local database lacks for this user. For example,
                        // 3 shelf books with 1 already stored locally leaves 2 to add.
                        List<BookInfo> localBooks = new LinkedList<>();
                        if(books != null && books.size() > 0){
                            for(BookInfo book : books){
                                if(!BookInfoDatabaseHelper.getInstance().container(book.getId(), userInfo.getuId()+"")){
                                    localBooks.add(book);
                                }
                            }
                        }
                        // Shared ending for each path after a good response. It opens the guide
                        // list if that list has entries, otherwise the blank page, and then closes
                        // this screen.
                        Runnable runnable = ()->{
                            if (result.getData().getGuideBookList() != null && !result.getData().getGuideBookList().isEmpty()) {
                                AppNavigator.openFirstRecommend(context, result.getData().getGuideBookList());
                            } else {
                                AppNavigator.openBlankPage(context);
                            }
                            finish();
                        };
                        // With no new books, the shelf request is skipped.
                        if(localBooks.isEmpty()){
                            runnable.run();
                            return;
                        }
                        EngineManager.getInstance().getBookEngine().addToShelf(userInfo.getuId()+"", localBooks)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver(){

                                    @Override
                                    public void onNext(Object o) {
                                       handleResult((BaseResult<String>)o);
                                    }

                                    public void handleResult(BaseResult<String> result) {
                                       // Navigation goes ahead whatever the add-to-shelf result or
                                       // error, so a shelf failure never keeps the user on this
                                       // screen.
                                       runnable.run();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        runnable.run();
                                    }
                                });
                    } else {
                        dismissLoadingDialog();
                        AppNavigator.openBlankPage(context);
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoadingDialog();
                    AppNavigator.openBlankPage(context);
                    finish();
                }
            });
        } else {
            AppNavigator.openBlankPage(context);
            finish();
        }
    }

    /**
     * Not calling super keeps the activity from finishing when back is pressed.
     */
    @Override
    public void onBackPressed() {
    }
}
