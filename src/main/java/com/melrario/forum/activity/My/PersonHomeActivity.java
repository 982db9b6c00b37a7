/*
 * Shows a user's profile: a header with avatar, name, signature, fan and follow counts, gender,
 * VIP badge and cover, above a paged list of that user's posts. init reads the uid from the
 * launching intent; for the logged-in user the header comes from the cached account, for anyone
 * else getUserInfo fetches it first. getData loads pages using page plus the last post and side
 * ids found in the adapter, triggered by refresh, scrolling to the end or the adapter's TRYAGAIN
 * message. Follow, chat, remark and share actions serve other users, while bus events keep an own
 * profile in sync.
 */
package com.melrario.forum.activity.My;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrario.forum.MyApplication;
import com.melrario.forum.R;
import com.melrario.forum.activity.Chat.ChatActivity;
import com.melrario.forum.activity.LoginActivity;
import com.melrario.forum.activity.adapter.PersonHomeAdapter;
import com.melrario.forum.api.UserApi;
import com.melrario.forum.base.BaseActivity;
import com.melrario.forum.common.QfResultCallback;
import com.melrario.forum.entity.ResultEntity;
import com.melrario.forum.entity.UserDataEntity;
import com.melrario.forum.entity.my.ResultUserForumListEntity;
import com.melrario.forum.entity.my.ResultUserInformationEntity;
import com.melrario.forum.event.ChangeBgEvent;
import com.melrario.forum.event.ChangeNickNameEvent;
import com.melrario.forum.event.FollowUserEvent;
import com.melrario.forum.event.FollowZanActiveUserEvent;
import com.melrario.forum.event.GenderEvent;
import com.melrario.forum.event.SignatureEvent;
import com.melrario.forum.util.LogUtils;
import com.melrario.forum.util.StringUtils;
import com.melrario.forum.wedgit.Custom2btnDialog;
import com.melrario.forum.wedgit.DialogAddPersonRemark;
import com.melrario.forum.wedgit.share.DialogPersonShare;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class PersonHomeActivity extends BaseActivity {
    public static final String TAG = PersonHomeActivity.class.getSimpleName();

    /**
     * Gender codes checked by setGender: 1 shows the male icon and 2 the female icon; 0 and any
     * other value hide the icon.
     */
    public static final int Secret = 0;
    public static final int Male = 1;
    public static final int Female = 2;
    /**
     * Value of Message.what that the handler at the bottom of the class answers by calling getData
     * again. The adapter receives this handler in initView.
     */
    public static final int TRYAGAIN = 0x01;
    /**
     * Page-size threshold for setFooterState. A response with 10 or more items sets footer state
     * 1; a response with 0 to 9 items sets state 2.
     */
    private static final int maxSize = 10;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.ll_no_avtivity_info)
    LinearLayout ll_no_activity_info;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsingtoolbarlayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.title_name)
    TextView titleName;

    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @Bind(R.id.rl_bg)
    RelativeLayout rl_bg;
    @Bind(R.id.img_btn_finish)
    ImageButton btn_finish;
    @Bind(R.id.img_gender)
    ImageView img_gender;
    @Bind(R.id.img_head)
    SimpleDraweeView img_head;
    @Bind(R.id.img_icon_vip)
    ImageView img_vip;

    @Bind(R.id.fans_num)
    TextView fans_num;
    @Bind(R.id.following_num)
    TextView following_num;
    @Bind(R.id.tv_signature)
    TextView tv_sigature;

    @Bind(R.id.ll_follow)
    LinearLayout ll_follow;  //关注
    @Bind(R.id.icon_follow)
    ImageView icon_follow;
    @Bind(R.id.tv_follow_label)
    TextView tv_follow_label;

    @Bind(R.id.ll_message)
    LinearLayout ll_message;
    @Bind(R.id.icon_message)
    ImageView icon_message;
    @Bind(R.id.tv_message_label)
    TextView tv_message_label;

    @Bind(R.id.edit)
    Button btn_edit;

    @Bind(R.id.rl_person_share)
    RelativeLayout rl_person_share;
    @Bind(R.id.img_person_share)
    ImageView img_person_share;

    @Bind(R.id.rl_error_layout)
    RelativeLayout rl_error_layout;
    @Bind(R.id.rl_face_img)
    RelativeLayout rl_face_img;
    @Bind(R.id.img_large_userface)
    SimpleDraweeView img_large_userface;

    /**
     * adapter holds the post list. getData reads the adapter's last entries to build the paging
     * ids for the next request.
     */
    PersonHomeAdapter adapter;
    UserDataEntity account;
    String accountId;
    /**
     * Filled only by a successful getUserInfo, so it stays null on the user's own profile. The
     * follow and message handlers read it, and both of their buttons are hidden on the own
     * profile.
     */
    ResultUserInformationEntity.UserInformationEntity userInformationEntity;
    private ProgressDialog followUserDialog;
    private UserApi<ResultEntity> userApi;
    /**
     * Twelve cover backgrounds. A cover number n from 1 to 12 selects cover_id[n - 1]; any other
     * number falls back to cover_id[0].
     */
    private final int[] cover_id = {R.mipmap.bg_1, R.mipmap.bg_2, R.mipmap.bg_3, R.mipmap.bg_4,
            R.mipmap.bg_5, R.mipmap.bg_6, R.mipmap.bg_7, R.mipmap.bg_8, R.mipmap.bg_9,
            R.mipmap.bg_10, R.mipmap.bg_11, R.mipmap.bg_12};

    public static final String USER_ID = "uid";
    private String uid = null;
    private int gender = 1;
    /**
     * Set only until the first forum request starts, so only that first request switches the
     * footer to its loading state in onBefore.
     */
    private boolean isFirstLoading = true;
    /**
     * page is 1-based. Page 1 resets the paging ids and clears the list; every higher page appends
     * to it.
     */
    private int page = 1;
    /**
     * Becomes false only when page 1 comes back empty. Once false, reaching the end of the list no
     * longer requests another page.
     */
    private boolean loadMore = true;
    /**
     * Origin flags and the row position of the list that opened this screen. follow copies them
     * into the event it posts, so that screen can update row activePosition. activePosition stays
     * -1 when no position was passed.
     */
    private boolean enterFrom24Active = false;
    private boolean enterFromTotalActive = false;
    private boolean enterFromZanActive = false;
    private int activePosition = -1;

    /**
     * URI string of the avatar shown in the enlarged overlay. Set by initUserInfo and refreshed in
     * onResume.
     */
    private String faceUrl = "";

    private UserApi<ResultUserInformationEntity> userinfoApi;
    private UserApi<ResultUserForumListEntity> userForumApi;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personhome);
        setSlidrCanBack();
        // The user id is read from the intent before initView runs, and the branch below decides
        // whether this is the user's own profile.
        String actionString = getIntent().getAction();
        // A VIEW intent carries the user id as the "uid" query parameter of its data URI; without
        // one uid stays null. Any other launch reads it from the extras, defaulting to "".
        if (Intent.ACTION_VIEW.equals(actionString)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                uid = uri.getQueryParameter(USER_ID);
            }
        } else {
            uid = getIntent().getExtras().getString(USER_ID, "");
        }
        // Prefixed with "" so the numeric id becomes a string that can be compared with uid by
        // equals. For example, an id of 42 gives "42".
        accountId = "" + MyApplication.getInstance().getUid();
        initView();
        initListener();
        // Own profile: the header comes from the cached account, and initUserInfo also starts the
        // first getData. Other users: the header waits for getUserInfo.
        if (accountId.equals(uid)) {
            initUserInfo();
            setGender();
        } else {
            getUserInfo();
        }
    }

    @Override
    protected void setAppTheme() {

    }

    private void initView() {
        // Views must be bound before the setup calls below touch any of them.
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);
        // One dialog serves both follow and unfollow; the caller sets its message before each
        // show.
        followUserDialog = new ProgressDialog(mContext);
        followUserDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        followUserDialog.setMessage("正在关注...");
        userForumApi = new UserApi<>();
        userinfoApi = new UserApi<>();
        userApi = new UserApi<>();

        // Extras supplied by the list screens; each value falls back to its default when absent.
        enterFrom24Active = getIntent().getBooleanExtra("enter_from_24_active", false);
        enterFromTotalActive = getIntent().getBooleanExtra("enter_from_total_active", false);
        activePosition = getIntent().getIntExtra("active_position", -1);
        enterFromZanActive = getIntent().getBooleanExtra("enter_from_zan_active", false);

        setSupportActionBar(toolbar);
        // The title text is drawn by titleName instead of the toolbar.
        collapsingToolbarLayout.setTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        swipeRefreshLayout.setNestedScrollingEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes getData zero both paging ids and makes the response
                // clear the adapter before adding the new rows.
                page = 1;
                getData();
            }
        });

        adapter = new PersonHomeAdapter(this, handler);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);

        toolbar.setContentInsetsAbsolute(0, 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll and read when the scroll settles.
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling stops with the last adapter position in view. For example,
                // with 21 items (positions 0 to 20), a last visible position of 20 gives 20 + 1 ==
                // 21, which loads the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (loadMore) {
                        adapter.setFooterState(1);
                        ll_no_activity_info.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // page is incremented before the request, so getData builds its paging ids
                        // for the new page.
                        page++;
                        getData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int appBarLayout_height = 0;
            int toolbar_height = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh stays off unless the app bar is fully expanded (offset 0), so a
                // downward drag while collapsed scrolls the header instead of refreshing.
                swipeRefreshLayout.setEnabled(false);
                if (verticalOffset == 0) {
                    swipeRefreshLayout.setEnabled(true);
                    // Both heights are captured only while the bar is fully expanded. They remain
                    // 0 until the first callback with offset 0.
                    appBarLayout_height = appBarLayout.getHeight();
                    toolbar_height = toolbar.getHeight();
                }

                // verticalOffset is 0 when the bar is expanded and negative while it collapses.
                // With an app bar 600 high and a toolbar 150 high, an offset of -450 gives 150,
                // which equals the toolbar height and counts as fully collapsed.
                int topToCollapsingToolbar = appBarLayout_height + verticalOffset;
                // Collapsed: dark title and the collapse-style icons. Partly or fully expanded:
                // white title and the expand-style icons.
                if (topToCollapsingToolbar == toolbar_height) {
                    titleName.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
                    btn_finish.setBackgroundResource(R.drawable.selector_bg_finish_collapse);
                    img_person_share.setBackgroundResource(R.mipmap.icon_person_share_collapse);
                } else if (topToCollapsingToolbar > toolbar_height) {
                    titleName.setTextColor(ContextCompat.getColor(mContext, R.color.white_ffffff));
                    btn_finish.setBackgroundResource(R.drawable.selector_bg_finish_expand);
                    img_person_share.setBackgroundResource(R.mipmap.icon_person_share_expand);
                }
            }
        });
    }

    private void initListener() {
        //设置备注名
        rl_person_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog's nickname button closes that dialog and opens the remark
                // dialog in its place.
                final DialogPersonShare dialog = new DialogPersonShare(mContext);
                dialog.show();
                dialog.getSetNickNameButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        initSetPersonRemarkDialog();
                    }
                });
            }
        });

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is made visible and loaded with faceUrl while the enter animation
                // plays on the enlarged image.
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_enter_anim);
                img_large_userface.startAnimation(animation);
                rl_face_img.setVisibility(View.VISIBLE);
                img_large_userface.setImageURI(Uri.parse(faceUrl));
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The overlay is disabled for the length of the animation, so taps on it
                        // are ignored until the animation ends.
                        rl_face_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_face_img.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        //关闭
        rl_face_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay plays the exit animation and hides it. The same
                // disable-while-animating rule applies.
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_exit_anim);
                rl_face_img.startAnimation(animation);
                rl_face_img.setVisibility(View.GONE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        rl_face_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_face_img.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    private void initUserInfo() {
        // Own profile: follow and message are hidden, edit is shown, and every header value comes
        // from the cached account.
        if (accountId.equals(uid)) {
            ll_follow.setVisibility(View.GONE);
            ll_message.setVisibility(View.GONE);
            btn_edit.setVisibility(View.VISIBLE);

            account = MyApplication.getInstance().getUserDataEntity();
            gender = account.getGender();
            // An empty signature shows the placeholder "暂无签名".
            tv_sigature.setText(StringUtils.isEmpty(account.getSign()) ? "暂无签名" : account.getSign());
            titleName.setText(account.getUsername());
            fans_num.setText("" + account.getFans());
            following_num.setText("" + account.getFollows());
            img_head.setImageURI(Uri.parse("" + account.getFaceurl()));

            // vipid 0 hides the VIP badge; any other value shows it.
            if (account.getVipid() == 0)
                img_vip.setVisibility(View.GONE);
            else
                img_vip.setVisibility(View.VISIBLE);

            faceUrl = "" + account.getFaceurl();
            // The cover is set from the account before the first page of posts is requested.
            changePersonBg();

            getData();
            // Tapping the header opens PersonBgActivity. A new cover chosen there is applied
            // through the ChangeBgEvent handler.
            collapsingToolbarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonBgActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Other users' branch. It requires userInformationEntity, which getUserInfo sets
            // before calling this method.
            ll_follow.setVisibility(View.VISIBLE);
            ll_message.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.GONE);

            gender = userInformationEntity.getGender();
            tv_sigature.setText(StringUtils.isEmpty(userInformationEntity.getSign()) ? "暂无签名" : userInformationEntity.getSign());
            titleName.setText(userInformationEntity.getUsername());
            fans_num.setText("" + userInformationEntity.getFans());
            following_num.setText("" + userInformationEntity.getFollows());
            img_head.setImageURI(Uri.parse("" + userInformationEntity.getFaceurl()));
            faceUrl = "" + userInformationEntity.getFaceurl();

            if (userInformationEntity.getVipid() == 0)
                img_vip.setVisibility(View.GONE);
            else
                img_vip.setVisibility(View.VISIBLE);

            // The cover arrives as a string. A value that does not parse is logged and leaves
            // cover at 0, so "5" selects bg_5 while "abc" selects bg_1.
            int cover = 0;
            try {
                cover = Integer.valueOf(userInformationEntity.getCover());
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }

            if (cover > 0 && cover < 13) {
                rl_bg.setBackgroundResource(cover_id[cover - 1]);
            } else {
                rl_bg.setBackgroundResource(cover_id[0]);
            }

            setFollowButtonStatus();
        }
    }

    private void setFollowButtonStatus() {
        // isattention 0 means the current user does not follow this user; any other value is shown
        // as followed.
        if (userInformationEntity.getIsattention() == 0) {
            tv_follow_label.setText(getString(R.string.unfollowed));
            icon_follow.setBackgroundResource(R.mipmap.icon_unfollowed);
            ll_follow.setBackgroundResource(R.drawable.selector_bg_info_unfollowed);
        } else {
            tv_follow_label.setText(getString(R.string.followed));
            icon_follow.setBackgroundResource(R.mipmap.icon_followed);
            ll_follow.setBackgroundResource(R.drawable.selector_bg_info_following);
        }
    }

    private void getUserInfo() {
        userinfoApi.request_userinfo("" + uid, new QfResultCallback<ResultUserInformationEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The full-screen loading view covers the page until the profile request finishes.
                mLoadingView.showLoading(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                String result = getString(R.string.http_request_failed);
                Toast.makeText(PersonHomeActivity.this, ""+result,Toast.LENGTH_SHORT).show();

                // The failed view's retry tap repeats the whole profile request.
                mLoadingView.showFailed();
                mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUserInfo();
                    }
                });
            }

            @Override
            public void onResponse(ResultUserInformationEntity response) {
                super.onResponse(response);
                mLoadingView.dismissLoadingView();
                // Only ret 0 counts as success. Any other ret, or a null response, swaps the page
                // for the error layout.
                if(response != null && response.getRet() == 0){
                    userInformationEntity = response.getData();
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    rl_error_layout.setVisibility(View.GONE);
                    // initUserInfo sets gender, so it must run before setGender; the posts are
                    // requested only after the header is filled.
                    initUserInfo();
                    setGender();
                    getData();
                }else{
                    swipeRefreshLayout.setVisibility(View.GONE);
                    rl_error_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Paging ids kept between calls. getData sends the id of the last loaded post and the last
     * loaded side entry with each request after page 1.
     */
    long last_side_id = 0;
    long last_post_id = 0;
    //请求用户帖子列表，翻页时带上已加载的最后一条帖子和最后一条边栏的 id
    private void getData() {
        // Scans the list from its end for the newest entry of each source: 0 gives last_post_id
        // and 1 gives last_side_id. Stops once both are found. For tids [post 11, side 5, post 12]
        // the scan yields post 12 and side 5. A source that is not found keeps its previous id.
        if (page != 1) {
            boolean getlastPostId = false;
            boolean getlastSideId = false;
            List<ResultUserForumListEntity.UserForumListEntity> data = adapter.getData();
            LogUtils.e("UserForumListEntity", "size: " + data.size());
            for (int i = data.size() - 1; i > -1; i--) {
                ResultUserForumListEntity.UserForumListEntity entity = data.get(i);
                if (entity.getSource() == 0 && !getlastPostId) {
                    last_post_id = entity.getTid();
                    getlastPostId = true;
                }
                if (entity.getSource() == 1 && !getlastSideId) {
                    last_side_id = entity.getTid();
                    getlastSideId = true;
                }
                if (getlastPostId && getlastSideId) {
                    break;
                }
            }
        } else {
            // Page 1 starts from no previous entries, so both ids go back to 0.
            last_post_id = 0;
            last_side_id = 0;
        }
        userForumApi.request_user_forum_list(uid, "" + page, last_post_id, last_side_id, new QfResultCallback<ResultUserForumListEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (isFirstLoading) {
                    adapter.setFooterState(1);
                    isFirstLoading = false;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner once the request ends, whether it succeeded or
                // failed.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                String result = getString(R.string.http_request_failed);
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                // Footer state 3 marks the failed load.
                adapter.setFooterState(3);
            }

            @Override
            public void onResponse(ResultUserForumListEntity response) {
                super.onResponse(response);
                // Any exception while handling the response, such as a null response, is caught
                // and printed, so the list is left as it was.
                try {
                    mLoadingView.dismissLoadingView();
                    if (response.getRet() == 0) {

                        int size = response.getData().size();
                        // Page 1 replaces the list. An empty first page also stops further paging
                        // and turns off nested scrolling on the list.
                        if (page == 1) {
                            adapter.clearData();
                            if (size == 0) {
                                loadMore = true;
                                if (page == 1) {
                                    loadMore = false;
                                    recyclerView.setNestedScrollingEnabled(false);
                                }
                            }
                        }
                        adapter.addAllData(response.getData());

                        LogUtils.e("PersonHomeActivity", "Response Size: " + size);
                        // An empty first page hides the list and shows the no-activity view. Any
                        // other result shows the list and sets the footer from the page size.
                        if (page == 1 && size == 0) {
                            recyclerView.setVisibility(View.GONE);
                            ll_no_activity_info.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_no_activity_info.setVisibility(View.GONE);
                            setFooterState(size);
                        }


                    } else {
                        // A non-zero ret shows the server's text and puts the footer into its
                        // error state.
                        Toast.makeText(mContext, response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @OnClick({R.id.ll_follow, R.id.edit, R.id.ll_message, R.id.img_btn_finish, R.id.imb_error_finish})
    public void onClick(View view) {
        // The ViewBinder attaches this method to five views; the view id selects the action.
        switch (view.getId()) {
            case R.id.ll_follow:
                // Following or chatting needs a login; without one the login screen opens.
                if (MyApplication.getInstance().isLogin()) {
                    // Not followed yet: show the spinner and follow at once. Already followed: ask
                    // for confirmation first, and only the OK button sends the unfollow.
                    if (userInformationEntity.getIsattention() == 0) {
                        try {
                            followUserDialog.setMessage("正在关注...");
                            followUserDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        follow(1);
                    } else {
                        final Custom2btnDialog dialog = new Custom2btnDialog(mContext, R.style.DialogTheme);
                        dialog.showInfo("是否取消关注", getString(R.string.sure), getString(R.string.cancel));
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    followUserDialog.setMessage("正在取消关注...");
                                    followUserDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                follow(0);
                                dialog.dismiss();
                            }
                        });
                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    go2Login();
                }
                break;
            case R.id.edit:  //我的界面的编辑按钮
                Intent editIntent = new Intent(mContext, PersonDetailActivity.class);
                startActivity(editIntent);
                break;
            case R.id.ll_message:
                if (MyApplication.getInstance().isLogin()) {
                    //发起聊天
                    final Intent msgIntent = new Intent(mContext, ChatActivity.class);
                    // ChatActivity receives the user id, the username under the "nickname" key,
                    // and the avatar URL.
                    msgIntent.putExtra("uid", "" + uid);
                    msgIntent.putExtra("nickname", "" + userInformationEntity.getUsername());
                    msgIntent.putExtra("headimagename", "" + userInformationEntity.getFaceurl());
                    startActivity(msgIntent);
                } else {
                    go2Login();
                }
                break;
            case R.id.img_btn_finish:
                finish();
                break;
            case R.id.imb_error_finish:
                finish();
                break;
        }
    }

    private void go2Login() {
        final Intent loginIntent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(loginIntent);
    }

    /**
     * isFollowing is 1 to follow and 0 to unfollow. These are the same values stored into
     * isattention on success.
     */
    private void follow(final int isFollowing) {

        userApi.followUser("" + uid, isFollowing, new QfResultCallback<ResultEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The follow button stays disabled until onAfter, so it cannot send a second
                // request while one is in flight.
                ll_follow.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                ll_follow.setEnabled(true);
                // onAfter also closes the spinner, so it is dismissed on both success and failure.
                if (followUserDialog.isShowing()) {
                    followUserDialog.dismiss();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (followUserDialog.isShowing()) {
                        followUserDialog.dismiss();
                    }
                    String result = getString(R.string.http_request_failed);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(ResultEntity response) {
                super.onResponse(response);
                // On success the local state and the button are updated without refetching. The
                // event then tells the screen that opened this one which row changed and whether
                // it is now followed.
                if (response.getRet() == 0) {
                    userInformationEntity.setIsattention(isFollowing);
                    setFollowButtonStatus();

                    // A launch from the zan list posts its own event type; every other launch
                    // posts FollowUserEvent carrying both origin flags.
                    if (enterFromZanActive) {
                        FollowZanActiveUserEvent zanEvent = new FollowZanActiveUserEvent();
                        zanEvent.setPosition(activePosition);
                        zanEvent.setFollow(isFollowing);
                        zanEvent.setEnterFromZanActive(enterFromZanActive);
                        MyApplication.getBus().post(zanEvent);
                    } else {
                        FollowUserEvent event = new FollowUserEvent();
                        event.setPosition(activePosition);
                        event.setEnterFrom24Active(enterFrom24Active);
                        event.setEnterFromTotalActive(enterFromTotalActive);
                        event.setFollow(isFollowing);
                        MyApplication.getBus().post(event);
                    }
                } else {
                    String text = response.getText();
                    Toast.makeText(mContext, "" + text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setGender() {
        //设置性别、
        img_gender.setVisibility(View.VISIBLE);

        switch (gender) {
            case Male:
                img_gender.setImageResource(R.mipmap.icon_male);
                break;
            case Female:
                img_gender.setImageResource(R.mipmap.icon_female);
                break;
            default:
                img_gender.setVisibility(View.GONE);
                break;
        }
    }

    private void setFooterState(int size) {
        // For example, 10 items give state 1 and 7 items give state 2. A negative size leaves the
        // footer unchanged.
        if (size >= maxSize) {
            adapter.setFooterState(1);
        } else if (size >= 0 && size < maxSize) {
            adapter.setFooterState(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置更改用户头像之后同步
        try {
            // Runs only on the user's own profile, since account is set only there. It copies the
            // avatar from the app's current user data, for example after returning from
            // PersonDetailActivity with a new avatar.
            if (account != null && MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == account.getUid()) {
                faceUrl = "" + MyApplication.getInstance().getUserDataEntity().getFaceurl();
                account.setFaceurl(faceUrl);
                img_head.setImageURI(Uri.parse(faceUrl));
                // The posts show the owner's avatar too, so the adapter refreshes them as well.
                adapter.updateUserAvatar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEvent(SignatureEvent event) {
        // The bus handlers act only on the user's own profile and reread the app's cached account
        // each time.
        if (accountId.equals(uid)) {
            account = MyApplication.getInstance().getUserDataEntity();
            tv_sigature.setText(StringUtils.isEmpty(account.getSign()) ? "暂无签名" : account.getSign());
        }
    }

    public void onEvent(GenderEvent event) {
        if (!accountId.equals(uid)) return;
        account = MyApplication.getInstance().getUserDataEntity();
        gender = account.getGender();
        setGender();
        //把所有帖子中的用户性别更改
        List<ResultUserForumListEntity.UserForumListEntity> data = new ArrayList<>();
        data.addAll(adapter.getData());
        for (ResultUserForumListEntity.UserForumListEntity entity : data) {
            entity.setGender(gender);
        }
        adapter.clearData();
        adapter.addAllData(data);
    }

    public void onEvent(ChangeNickNameEvent event) {
        if (!accountId.equals(uid)) return;
        //设置昵称、
        account.setNickname(MyApplication.getInstance().getUserDataEntity().getNickname());
        if (StringUtils.isEmpty(account.getNickname()))
            titleName.setText(account.getUsername());
        else
            titleName.setText(account.getNickname());
    }

    public void onEventMainThread(ChangeBgEvent event) {
        if (!accountId.equals(uid)) return;
        account = MyApplication.getInstance().getUserDataEntity();
        changePersonBg();
    }

    private void changePersonBg() {
        // Same 1 to 12 mapping as in initUserInfo, but with the account's integer cover.
        if (account.getCover() > 0 && account.getCover() < 13) {
            rl_bg.setBackgroundResource(cover_id[account.getCover() - 1]);
        } else {
            rl_bg.setBackgroundResource(cover_id[0]);
        }
    }

    private void initSetPersonRemarkDialog() {
        final DialogAddPersonRemark dialogAddPersonRemark = new DialogAddPersonRemark(mContext);
        dialogAddPersonRemark.show();

        dialogAddPersonRemark.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first. A blank name shows a message and keeps the dialog open;
                // any other name closes it and is sent.
                String personRemarkName = dialogAddPersonRemark.getEditText().getText().toString().trim();
                if (StringUtils.isEmpty(personRemarkName)) {
                    Toast.makeText(mContext, "备注名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    dialogAddPersonRemark.dismiss();
                    requestSetPersonRemark(personRemarkName);
                }
            }
        });
    }

    private void requestSetPersonRemark(final String personRemarkName) {
        // uid must be a decimal integer string, otherwise Integer.valueOf throws before any
        // request is sent.
        userApi.requestChangePersonRemark(Integer.valueOf(uid), personRemarkName, new QfResultCallback<ResultEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                String error = getString(R.string.http_request_failed);
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResultEntity response) {
                super.onResponse(response);
                String result = response.getText();
                // The title changes only on ret 0, but the server's text is shown in either case.
                if (response.getRet() == 0) {
                    titleName.setText(personRemarkName);
                }
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus registration made in initView, so the events no longer reach this activity.
        MyApplication.getBus().unregister(this);
    }

    /**
     * The adapter posts TRYAGAIN here to reload the current page; the message is then reported as
     * not handled by returning false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    getData();
                    break;
            }
            return false;
        }
    });
}
