/*
 * Lets the signed-in user edit their profile: avatar, nickname or real name, gender, birthday,
 * region and signature. onCreate binds the cached user detail into the views and starts a
 * background parse of the province.json asset through the handler. It then rebinds once the region
 * lists are ready, so the stored region codes can be shown as names. Text watchers, dialogs and
 * pickers all write edits into the editProfile entity and then call updateSaveButton, which
 * reveals the save action when editProfile holds an avatar or a value that differs from userInfo.
 * Avatar changes go through camera or gallery, then a crop activity, then decoding of the cropped
 * file. Saving validates the name field and dispatches an EditProfileEvent that carries
 * editProfile as JSON.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.f.c_2;
import com.google.gson.Gson;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.b.UserModel;
import com.weltetia.app.reader.psersonalcenter.b.UserModelImpl;
import com.weltetia.app.reader.psersonalcenter.c.TeamStateListener;
import com.weltetia.app.reader.psersonalcenter.c.TeamStatePresenter;
import com.weltetia.app.reader.psersonalcenter.cover.AssetTextReader;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterEditProfileEntity;
import com.weltetia.app.reader.psersonalcenter.entity.RegionEntityForDistrictBean;
import com.weltetia.app.reader.psersonalcenter.entity.RegionEntityForProvinceBean;
import com.weltetia.app.reader.psersonalcenter.entity.RegionEntityForTownBean;
import com.weltetia.app.reader.psersonalcenter.request.EditProfileEvent;
import com.weltetia.app.reader.psersonalcenter.view.UserDetailCallback;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.views.customview.MyBottomSheetDialog;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.digest.HexUtils;
import com.weltetia.app.reader.tools.event.AccountChangeEvent2;
import com.weltetia.app.reader.tools.permission.PermissionCallback;
import com.weltetia.app.reader.tools.permission.PermissionItem;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Handles clicks for the toolbar, avatar, gender, birthday and area views; the three text fields
 * are observed through the watchers and input filters declared below instead.
 */
public class PersonalCenterEditProfileActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PersonalCenterEditProfileActivity.class.getSimpleName();//tag

    private ImageView backButton; //返回
    private TextView titleView;
    private TextView saveView;  //保存
    private ImageView avatarView;   //头像
    private RelativeLayout accountLayout;
    private TextView accountView;
    private RelativeLayout nicknameLayout;
    private RelativeLayout realNameLayout;
    private EditText nicknameEdit;
    private EditText realNameEdit;
    private TextView sexView;
    private EditText signatureEdit;
    private TextView birthdayView;
    private TextView areaView;
    private RelativeLayout avatarLayout;
    private boolean userInfoLoaded;
    /**
     * Both bottom sheets are created in onCreate and reused for every opening; the system UI
     * listener resizes whichever of them exist.
     */
    MyBottomSheetDialog sexDialog;
    private MyBottomSheetDialog avatarDialog;
    private UserModel userRepository;
    private TeamStateListener teamStatePresenter;
    /**
     * takePhotoFile is the camera's output target; cropFile and cropUri describe the crop output,
     * which is read back when request code 103 returns.
     */
    private File takePhotoFile;
    private File cropFile;
    private Uri cropUri;
    private c_2 timePicker;
    /**
     * userInfo is the stored profile and the baseline for every change check; editProfile collects
     * the user's edits and is what saveProfile serialises and sends.
     */
    private PersonalCenterUserDetailInfoEntity userInfo;
    private PersonalCenterEditProfileEntity editProfile;
    /**
     * Picker positions of the chosen province, city and district, where -1 means none.
     * buildRegionText fills them from stored codes, and the region picker reuses them as its
     * initial selection only when all three are set.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    /**
     * Becomes true on the first non-null bindUserInfo; until then updateSaveButton does nothing,
     * so values written while the views are being filled can't reveal the save action.
     */
    private boolean dataReady;
    /**
     * PNG bytes of the last decoded avatar, kept alongside the encoded string that is written into
     * editProfile.
     */
    private byte[] avatarBytes;
    /**
     * Parallel lists for the three-level picker: towns.get(i) belongs to provinces.get(i), and
     * districts.get(i).get(j) belongs to that town. They start empty and are replaced on the main
     * thread by loadRegionData.
     */
    private List<RegionEntityForProvinceBean> provinces = new ArrayList<>();
    private List<List<RegionEntityForTownBean>> towns = new ArrayList<>();
    private List<List<List<RegionEntityForDistrictBean>>> districts = new ArrayList<>();
    /**
     * Set by the first message 1; the null check in the handler stops a second parse thread from
     * being started.
     */
    private Thread loadThread;

    /**
     * Shared by the background loader and the UI thread; both queue work on it, so the list
     * assignment and message 2 run on the main thread in the order they were queued.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Uses the looper of the thread that creates it, the main thread during field initialisation,
     * and reaches the activity through a weak reference so a queued message does not keep it
     * reachable.
     */
    private class ActivityHandler extends Handler {
        private final WeakReference<PersonalCenterEditProfileActivity> activityRef;

        public ActivityHandler(PersonalCenterEditProfileActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PersonalCenterEditProfileActivity activity = activityRef.get();
            if (activity == null) return;
            // Message 3, sent by parseProvinces on failure, has no case here and is dropped.
            switch (message.what) {
                // Message 1 is sent from onCreate; it moves the region parse off the main thread.
                case 1:
                    if (PersonalCenterEditProfileActivity.this.loadThread == null) {
                        PersonalCenterEditProfileActivity.this.loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PersonalCenterEditProfileActivity.this.loadRegionData();
                            }
                        });
                        PersonalCenterEditProfileActivity.this.loadThread.start();
                    }
                    break;
                // Message 2 is sent by loadRegionData right after it posts the list assignment.
                // Both went through this handler in that order, so the lists are already in place
                // when this rebind builds the region text.
                case 2:
                    PersonalCenterEditProfileActivity.this.userInfoLoaded = true;
                    // With no cached detail it asks the presenter again; the answer arrives
                    // through userInfoCallback.
                    if (activity.userInfo == null) {
                        PersonalCenterEditProfileActivity.this.requestUserInfo(1);
                        return;
                    } else {
                        activity.userInfo.setPin(PersonalCenterEditProfileActivity.this.userRepository.getUserId());
                        activity.bindUserInfo(PersonalCenterEditProfileActivity.this.userInfo);
                        break;
                    }
            }
        }
    }

    /**
     * Hides the soft keyboard for whichever of the three text fields loses focus; gaining focus is
     * left alone.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (v.getId() == R.id.personalcenter_edit_profile_edit_nikename_et) {
                    KeyboardUtils.hideKeyboard(PersonalCenterEditProfileActivity.this.nicknameEdit, PersonalCenterEditProfileActivity.this.getBaseContext());
                } else if (v.getId() == R.id.personalcenter_edit_profile_edit_realname_et) {
                    KeyboardUtils.hideKeyboard(PersonalCenterEditProfileActivity.this.realNameEdit, PersonalCenterEditProfileActivity.this.getBaseContext());
                } else if (v.getId() == R.id.personalcenter_edit_profile_edit_personalized_signature_et) {
                    KeyboardUtils.hideKeyboard(PersonalCenterEditProfileActivity.this.signatureEdit, PersonalCenterEditProfileActivity.this.getBaseContext());
                }
            }
        }
    };

    /**
     * Receives the presenter's answer to requestUserInfo. Success replaces userInfo, the baseline
     * for all change checks, and rebinds the views.
     */
    private UserDetailCallback userInfoCallback = new UserDetailCallback() {
        @Override
        public void onDetailLoaded(PersonalCenterUserDetailInfoEntity baseEntity) {
            PersonalCenterEditProfileActivity.this.userInfo = baseEntity;
            PersonalCenterEditProfileActivity.this.bindUserInfo(baseEntity);
        }

        @Override
        public void onDetailLoadFailed(int errorCode, String errorMessage) {
            // Falls back to the detail cached in the repository; bindUserInfo ignores null, so
            // with no cache the views keep their current content.
            PersonalCenterEditProfileActivity.this.bindUserInfo(PersonalCenterEditProfileActivity.this.userRepository.getUserDetail());
        }
    };

    private TextWatcher realNameWatcher = new TextWatcher() {
        // maxLength counts plain characters here, unlike the input filter, which weights non-ASCII
        // characters double.
        private int maxLength = 20;
        private int length = 0;
        int selectionEnd = 0;

        @Override
        public void afterTextChanged(@NonNull Editable editable) {
            // length is the field length recorded in onTextChanged. Above 20, the text from index
            // 20 up to the cursor is removed; with 22 characters and the cursor at the end,
            // indices 20 to 22 are deleted.
            if (this.length > this.maxLength) {
                this.selectionEnd = PersonalCenterEditProfileActivity.this.realNameEdit.getSelectionEnd();
                editable.delete(this.maxLength, this.selectionEnd);
            }
            // Empty text is stored as an empty string; the concatenation leaves non-empty text
            // unchanged.
            PersonalCenterEditProfileActivity.this.getEditProfile().setRealName(StringUtil.isEmpty(editable.toString()) ? "" : "" + editable.toString());
            PersonalCenterEditProfileActivity.this.updateSaveButton();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            this.length = before + count;
            String content = PersonalCenterEditProfileActivity.this.realNameEdit.getText().toString();
            // setText re-enters this watcher, but the filtered text has nothing left to strip, so
            // content equals result and the recursion ends after one level. For example, a/b:c
            // becomes abc.
            String result = PersonalCenterEditProfileActivity.this.filterIllegalChars(content);
            if (!content.equals(result)) {
                PersonalCenterEditProfileActivity.this.realNameEdit.setText(result);
            }
            // Re-read after any setText so afterTextChanged sees the final length.
            this.length = PersonalCenterEditProfileActivity.this.realNameEdit.length();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }
    };

    /**
     * Mirrors the nickname into editProfile on every edit; bindUserInfo attaches it only after a
     * delay, so stored values filled in by code are not taken as edits.
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(@NonNull Editable editable) {
            PersonalCenterEditProfileActivity.this.getEditProfile().setNickname(StringUtil.isEmpty(editable.toString()) ? "" : "" + editable.toString());
            PersonalCenterEditProfileActivity.this.updateSaveButton();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    };

    /**
     * Mirrors the signature into editProfile on every edit, storing an empty string for empty
     * text, and then rechecks the save action.
     */
    private TextWatcher signatureWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(@NonNull Editable editable) {
            PersonalCenterEditProfileActivity.this.getEditProfile().setSignature(StringUtil.isEmpty(editable.toString()) ? "" : "" + editable.toString());
            PersonalCenterEditProfileActivity.this.updateSaveButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_edit_profile_info);
        // initViews must run first, because initData binds user info into the views it looks up.
        initViews();
        initData();
        initTitle();
        // The birthday picker must exist before a click on the birthday view reaches onClick.
        initBirthPicker();
        // The message is handled only after onCreate returns, so the region lists are still empty
        // during the binds done in this method.
        this.handler.sendEmptyMessage(1);
        registerSystemUiListener();
        // The system UI listener registered just above checks both sheets for null, because they
        // are only assigned here.
        this.sexDialog = new MyBottomSheetDialog(this);
        this.avatarDialog = new MyBottomSheetDialog(this);
        // Binds again after initData, this time first copying the nickname into an empty real
        // name.
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // -1 is Activity.RESULT_OK. The camera writes into takePhotoFile, so the intent
                // data is not used.
                if (resultCode == -1 && this.takePhotoFile != null) {
                    cropImage(Uri.fromFile(this.takePhotoFile));
                }
                break;
            case 102:
                if (resultCode == -1) {
                    cropImage(data.getData());
                }
                break;
            case 103:
                // For the crop step only a non-null result intent is required; the image itself
                // comes from the file behind cropUri.
                if (data != null) {
                    setAvatarFromUri(this.cropUri);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personalcenter_edit_profile_edit_head_photo_iv
                || id == R.id.personalcenter_edit_profile_edit_head_photo_layout) {
            // Any click on the avatar row first asks for the camera permission. The picker sheet,
            // which also offers the gallery, only opens once the permission is granted.
            requestCameraPermission();
        } else if (id == R.id.personalcenter_edit_profile_edit_sex_tv) {
            showSexDialog();
        } else if (id == R.id.personalcenter_edit_profile_edit_birthday_tv) {
            this.timePicker.j();
        } else if (id == R.id.personalcenter_edit_profile_edit_area_tv) {
            showRegionPicker();
        } else if (id == R.id.toolBar_back_iv) {
            finish();
        } else if (id == R.id.toolBar_save_tv) {
            // validateAndSave runs only when checkNetwork returns true.
            if (checkNetwork()) {
                validateAndSave();
            }
        }
    }

    private void initTitle() {
        // The save action starts hidden and appears only when updateSaveButton finds a change.
        this.titleView.setText("编辑资料");
        this.saveView.setVisibility(View.GONE);
    }

    private void initData() {
        this.userRepository = new UserModelImpl();
        // The presenter reports back through userInfoCallback, so it must be built before
        // requestUserInfo is called below.
        this.teamStatePresenter = new TeamStatePresenter(this, this.userInfoCallback);

        // Uses the repository's cached detail when there is one; otherwise the views wait for the
        // presenter callback.
        this.userInfo = this.userRepository.getUserDetail();
        if (this.userInfo == null) {
            requestUserInfo(1);
        } else {
            this.userInfo.setPin(this.userRepository.getUserId());
            bindUserInfo(this.userInfo);
        }

        // editProfile is created after the first bind. The watchers that write into it are
        // attached only 1000 ms later, and updateSaveButton checks it for null.
        this.editProfile = new PersonalCenterEditProfileEntity();
        // Reset to -1 after the bind above. During onCreate the region lists are still empty, so
        // that bind could not have set any index.
        this.provinceIndex = -1;
        this.cityIndex = -1;
        this.districtIndex = -1;
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.toolBar_back_iv);
        this.titleView = (TextView) findViewById(R.id.toolBar_title_tv);
        this.saveView = (TextView) findViewById(R.id.toolBar_save_tv);
        this.avatarView = (ImageView) findViewById(R.id.personalcenter_edit_profile_edit_head_photo_iv);
        this.accountLayout = (RelativeLayout) findViewById(R.id.personalcenter_edit_profile_edit_acount_layout);
        this.accountView = (TextView) findViewById(R.id.personalcenter_edit_profile_edit_account_tv);
        this.nicknameLayout = (RelativeLayout) findViewById(R.id.personalcenter_edit_profile_edit_nikename_layout);
        this.nicknameEdit = (EditText) findViewById(R.id.personalcenter_edit_profile_edit_nikename_et);
        this.realNameLayout = (RelativeLayout) findViewById(R.id.personalcenter_edit_profile_edit_realname_layout);
        this.realNameEdit = (EditText) findViewById(R.id.personalcenter_edit_profile_edit_realname_et);
        this.sexView = (TextView) findViewById(R.id.personalcenter_edit_profile_edit_sex_tv);
        this.birthdayView = (TextView) findViewById(R.id.personalcenter_edit_profile_edit_birthday_tv);
        this.areaView = (TextView) findViewById(R.id.personalcenter_edit_profile_edit_area_tv);
        this.signatureEdit = (EditText) findViewById(R.id.personalcenter_edit_profile_edit_personalized_signature_et);
        this.avatarLayout = (RelativeLayout) findViewById(R.id.personalcenter_edit_profile_edit_head_photo_layout);
        this.backButton.setOnClickListener(this);
        this.saveView.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        this.sexView.setOnClickListener(this);
        this.birthdayView.setOnClickListener(this);
        this.areaView.setOnClickListener(this);
        this.avatarLayout.setOnClickListener(this);
        this.nicknameEdit.setOnFocusChangeListener(this.focusListener);
        this.realNameEdit.setOnFocusChangeListener(this.focusListener);
        this.signatureEdit.setOnFocusChangeListener(this.focusListener);
        // Team users edit a real name and others a nickname; validateAndSave follows the same
        // split.
        if (UserManager.getInstance().isTeamUser()) {
            this.nicknameLayout.setVisibility(View.GONE);
            this.realNameLayout.setVisibility(View.VISIBLE);
        } else {
            this.nicknameLayout.setVisibility(View.VISIBLE);
            this.realNameLayout.setVisibility(View.GONE);
        }
        // The caps count non-ASCII characters twice, so 20 allows 10 CJK characters or 20 ASCII
        // ones; the signature allows 60.
        this.realNameEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(20, "姓名不支持表情，请重新输入")});
        this.nicknameEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(20, "昵称不支持表情，请重新输入")});
        this.signatureEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(60, "签名不支持表情，请重新输入")});
    }

    private void setAvatarFromUri(Uri cropUri) {
        // A missing or empty crop URI ends the avatar flow with the failure toast and leaves
        // editProfile unchanged.
        if (cropUri == null || StringUtil.isEmpty(cropUri.toString())) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "头像设置失败");
            return;
        }
        try {
            String uriString = cropUri.toString();
            LogUtils.error(TAG, "showImage: " + uriString);
            // The crop URI string is saved to the private "image" preferences under "imageUri";
            // commit writes it synchronously before decoding starts.
            SharedPreferences.Editor prefEditor = getSharedPreferences("image", Context.MODE_PRIVATE).edit();
            prefEditor.putString("imageUri", uriString);
            prefEditor.commit();
            // getPath works because cropUri is a file URI made in cropImage. decodeFile returns
            // null for an unreadable file, so the next line then throws, and the catch turns that
            // into the failure toast.
            Bitmap bitmap = decodeSampledBitmap(cropUri.getPath());
            LogUtils.error(TAG, "photo------------------" + bitmap.getByteCount() + "--------------------");
            this.avatarView.setImageDrawable(new BitmapDrawable(bitmap));
            this.avatarBytes = BitmapUtil.toPngBytes(bitmap);
            if (getEditProfile() != null) {
                // A non-empty avatar string alone makes hasAvatar true, so any successful decode
                // shows the save action.
                getEditProfile().setAvatar(new String(HexUtils.encode(this.avatarBytes)));
                LogUtils.error(TAG, "Base64------------------" + getEditProfile().getAvatar().length() + "--------------------");
                updateSaveButton();
            }
        } catch (Exception ex) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "头像设置失败");
            ex.printStackTrace();
        }
    }

    /**
     * Only a granted camera permission leads on to the picker sheet; a denial ends the flow with
     * no further feedback here.
     */
    private void requestCameraPermission() {
        List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem("android.permission.CAMERA", "相机"));
        requestPermissionItems(permissions, new PermissionCallback() {
            @Override
            public void onFailed(int permissionId) {

            }

            @Override
            public void onSuccess() {
                PersonalCenterEditProfileActivity.this.showAvatarDialog();
            }
        });
    }

    /**
     * Inflates a fresh content view on every call and reuses the same sheet. The night overlay is
     * shown only in night mode, and each option dismisses the sheet after acting.
     */
    private void showAvatarDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_show_get_photolayout, null);
        if (BaseApplication.getAppNightMode()) {
            contentView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
        ((TextView) contentView.findViewById(R.id.dialog_personal_center_edit_profile_get_take_photo_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterEditProfileActivity.this.launchCamera();
                PersonalCenterEditProfileActivity.this.avatarDialog.dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.dialog_personal_center_edit_profile_get_take_picture_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterEditProfileActivity.this.launchGallery();
                PersonalCenterEditProfileActivity.this.avatarDialog.dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.dialog_personal_center_edit_profile_cancel_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterEditProfileActivity.this.avatarDialog.dismiss();
            }
        });
        this.avatarDialog.setContentView(contentView);
        this.avatarDialog.setCancelable(true);
        this.avatarDialog.show();
    }

    private void launchCamera() {
        try {
            // A new timestamped file under takePhotoCaches in the external cache gives the camera
            // a target; onActivityResult checks takePhotoFile for null before cropping.
            this.takePhotoFile = new File(getExternalCacheDir() + File.separator + "takePhotoCaches" + File.separator + System.currentTimeMillis() + ".j");
            FileUtils.createFile(this.takePhotoFile.getAbsolutePath());
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            // Granting read and write URI permission lets the camera app write to the output URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From API 24, passing a file URI to another app throws. So a FileProvider content URI
            // with authority packageName + ".fileProvider" is used there, and older versions get a
            // plain file URI.
            intent.putExtra("output", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", this.takePhotoFile) : Uri.fromFile(this.takePhotoFile));
            startActivitySafely(intent, 101, R.string.no_camera);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void launchGallery() {
        try {
            Intent intent = new Intent();
            // From KitKat the document picker is used; earlier versions fall back to GET_CONTENT.
            // Both return under request code 102.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction("android.intent.action.OPEN_DOCUMENT");
            } else {
                intent.setAction("android.intent.action.GET_CONTENT");
            }
            intent.setType("image/*");
            startActivitySafely(intent, 102, R.string.no_image_chooser);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the intent only when some activity can handle it. With none, the given string
     * resource is shown as a toast and no result will come back.
     */
    private void startActivitySafely(Intent intent, int requestCode, int emptyHintRes) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showToastThrottled(getBaseApplication(), getResources().getString(emptyHintRes));
        }
    }

    /**
     * Sends the picked or captured image to a crop activity and asks for a square 120 by 120 JPEG
     * written to a fresh file. cropUri keeps that file's URI for the result under code 103.
     */
    public void cropImage(Uri data) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The grant flags let the crop app read the input URI, which may be a content URI from
            // the gallery or FileProvider.
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        this.cropFile = new File(getExternalCacheDir() + File.separator + "takePhotoCaches" + File.separator + System.currentTimeMillis() + "ss.j");
        FileUtils.createFile(this.cropFile.getAbsolutePath());
        this.cropUri = Uri.fromFile(this.cropFile);
        cropIntent.setDataAndType(data, "image/*");
        cropIntent.putExtra("crop", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 120);
        cropIntent.putExtra("outputY", 120);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("output", this.cropUri);
        // return-data false asks for the result in the output file rather than inside the intent,
        // which is why code 103 reads cropUri.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivitySafely(cropIntent, 103, R.string.no_image_chooser);
    }

    /**
     * Decodes in two passes. The first reads only the bounds into outWidth and outHeight; the
     * second decodes scaled by the computed sample size in RGB_565, which uses two bytes per
     * pixel.
     */
    private Bitmap decodeSampledBitmap(String fileToDecode) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileToDecode, decodeOptions);
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, 120, 120);
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(fileToDecode, decodeOptions);
    }

    /**
     * Returns 1 when the image already fits the target, and otherwise the smaller of the two
     * rounded ratios. Example: 480 high by 360 wide gives round(480/120) = 4 and round(360/120) =
     * 3, so 3 is used. Height is compared with desiredWidth and width with desiredHeight, which
     * makes no difference for the square 120 target used here.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        int sampleSize;
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        if (originalHeight > desiredWidth || originalWidth > desiredHeight) {
            int halfHeight = Math.round(((float) originalHeight) / ((float) desiredWidth));
            int halfWidth = Math.round(((float) originalWidth) / ((float) desiredHeight));
            if (halfHeight >= halfWidth) {
                halfHeight = halfWidth;
            }
            sampleSize = halfHeight;
        } else {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * Passes the chosen option's own text to setSex, so the gender code depends on the layout
     * labels matching the male text that setSex compares against.
     */
    private void showSexDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_show_get_sex, null);
        if (BaseApplication.getAppNightMode()) {
            contentView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
        TextView maleView = (TextView) contentView.findViewById(R.id.dialog_personal_center_edit_profile_get_sex_male_tv);
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterEditProfileActivity.this.setSex(maleView.getText().toString());
                PersonalCenterEditProfileActivity.this.sexDialog.dismiss();
            }
        });
        TextView femaleView = (TextView) contentView.findViewById(R.id.dialog_personal_center_edit_profile_get_sex_female_tv);
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterEditProfileActivity.this.setSex(femaleView.getText().toString());
                PersonalCenterEditProfileActivity.this.sexDialog.dismiss();
            }
        });
        this.sexDialog.setContentView(contentView);
        this.sexDialog.setCancelable(true);
        this.sexDialog.show();
    }

    /**
     * Maps the male label to 0 and any other text to 1; bindUserInfo turns the same codes back
     * into labels.
     */
    private void setSex(String gender) {
        if (this.sexView != null) {
            this.sexView.setText(gender);
        }
        if (getEditProfile() != null) {
            if (gender.equals("男")) {
                getEditProfile().setGender(0);
            } else {
                getEditProfile().setGender(1);
            }
        }
        updateSaveButton();
    }

    /**
     * Shows the formatted date and stores the same string in editProfile, where birthdayChanged
     * compares it with the stored birthday.
     */
    private void setBirthday(String dateText) {
        if (this.birthdayView != null) {
            this.birthdayView.setText(dateText);
        }
        if (getEditProfile() != null) {
            getEditProfile().setBirth(dateText);
        }
        updateSaveButton();
    }

    private void showRegionPicker() {
        com.bigkoo.pickerview.b.a_2 pickerBuilder = new com.bigkoo.pickerview.b.a_2(this, new e() {
            @Override
            public void a(int optionsOneIndex, int optionsTwoIndex, int optionsThreeIndex, View v) {
                // The text is built from the same three indices used for the codes. For example,
                // indices 0, 1, 2 join provinces[0], towns[0][1] and districts[0][1][2] with
                // spaces.
                StringBuilder displayText = new StringBuilder().append(((RegionEntityForProvinceBean) PersonalCenterEditProfileActivity.this.provinces.get(optionsOneIndex)).getPickerViewText()).append(" ").append(((RegionEntityForTownBean) ((List) PersonalCenterEditProfileActivity.this.towns.get(optionsOneIndex)).get(optionsTwoIndex)).getPickerViewText()).append(" ").append(((RegionEntityForDistrictBean) ((List) ((List) PersonalCenterEditProfileActivity.this.districts.get(optionsOneIndex)).get(optionsTwoIndex)).get(optionsThreeIndex)).getPickerViewText());
                try {
                    if (PersonalCenterEditProfileActivity.this.getEditProfile() != null) {
                        // Codes are parsed to ints. A non-numeric code becomes -1, which the
                        // change checks treat as no selection.
                        PersonalCenterEditProfileActivity.this.getEditProfile().setProvince(PersonalCenterEditProfileActivity.this.parseCode(((RegionEntityForProvinceBean) PersonalCenterEditProfileActivity.this.provinces.get(optionsOneIndex)).getCode()));
                        PersonalCenterEditProfileActivity.this.getEditProfile().setCity(PersonalCenterEditProfileActivity.this.parseCode(((RegionEntityForTownBean) ((List) PersonalCenterEditProfileActivity.this.towns.get(optionsOneIndex)).get(optionsTwoIndex)).getCode()));
                        PersonalCenterEditProfileActivity.this.getEditProfile().setDistrict(PersonalCenterEditProfileActivity.this.parseCode(((RegionEntityForDistrictBean) ((List) ((List) PersonalCenterEditProfileActivity.this.districts.get(optionsOneIndex)).get(optionsTwoIndex)).get(optionsThreeIndex)).getCode()));
                        // Indices are stored only when editProfile exists, and the next opening of
                        // the picker starts at this choice.
                        PersonalCenterEditProfileActivity.this.setProvinceIndex(optionsOneIndex);
                        PersonalCenterEditProfileActivity.this.setCityIndex(optionsTwoIndex);
                        PersonalCenterEditProfileActivity.this.setDistrictIndex(optionsThreeIndex);
                        PersonalCenterEditProfileActivity.this.updateSaveButton();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (PersonalCenterEditProfileActivity.this.areaView != null) {
                    PersonalCenterEditProfileActivity.this.areaView.setText(displayText.toString());
                }
            }
        });
        pickerBuilder.a("城市选择");
        pickerBuilder.b(-16777216);
        pickerBuilder.c(-16777216);
        pickerBuilder.a(20);
        com.bigkoo.pickerview.f.b_2 regionPicker = pickerBuilder.a();
        // The lists are passed as they stand; if the background parse has not finished, the picker
        // gets the initial empty lists.
        regionPicker.a(this.provinces, this.towns, this.districts);
        // The previous position is restored only when all three indices are set; any -1 leaves the
        // picker at its default.
        if (!(getDistrictIndex() == -1 || getCityIndex() == -1 || getProvinceIndex() == -1)) {
            regionPicker.a(getProvinceIndex(), getCityIndex(), getDistrictIndex());
        }
        regionPicker.j();
    }

    /**
     * Validates only the name field, and only when its text differs from the stored value; the
     * other fields go out unchecked. Example: stored nickname reader and field reader! differ,
     * editProfile holds reader!, and the ! fails isValidNickname.
     */
    private void validateAndSave() {
        if (getEditProfile() != null) {
            String nicknameContent;
            if (!UserManager.getInstance().isTeamUser()) {
                Editable nicknameText = this.nicknameEdit.getText();
                nicknameContent = (nicknameText == null || StringUtil.isEmpty(nicknameText.toString())) ? "" : nicknameText.toString();
                // editProfile's nickname is filled only by the watcher. If the field was cleared
                // it is empty here, and the length hint is shown instead of saving.
                if (!nicknameContent.equals(getUserInfo().getNickname()) && TextUtils.isEmpty(getEditProfile().getNickname())) {
                    ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "昵称请输入4-20字符");
                    return;
                } else if (!nicknameContent.equals(getUserInfo().getNickname()) && !TextUtils.isEmpty(getEditProfile().getNickname()) && !isValidNickname(getEditProfile().getNickname())) {
                    ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "昵称由中英文、数字、“-”、“_”组成");
                    return;
                }
            } else {
                Editable realNameText = this.realNameEdit.getText();
                nicknameContent = (realNameText == null || StringUtil.isEmpty(realNameText.toString())) ? "" : realNameText.toString();
                if (!nicknameContent.equals(getUserInfo().getRealname()) && TextUtils.isEmpty(getEditProfile().getRealName())) {
                    ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "用户名不能为空");
                    return;
                } else if (!nicknameContent.equals(getUserInfo().getRealname()) && !TextUtils.isEmpty(getEditProfile().getRealName()) && getEditProfile().getRealName().length() > 100) {
                    ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "用户名过长请重新填写");
                    return;
                }
            }
            saveProfile();
        }
    }

    /**
     * True when none of the listed ASCII and full-width punctuation appears. ASCII - and _ are not
     * in the class, so ab_c-1 passes while ab.c fails.
     */
    private boolean isValidNickname(String nickname) {
        return !Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(nickname).find();
    }

    private void saveProfile() {
        EditProfileEvent requestEvent = new EditProfileEvent();
        // The whole editProfile JSON is carried in the event's nick-name field.
        requestEvent.setNickName(getEditProfile().convertJSONObjcet().toString());
        requestEvent.setCallBack(new EditProfileEvent.EditProfileCallback(this) {
            @Override
            public void onSuccess(BaseEntity result) {
                // The account change event is posted even if the activity is gone; only the toast
                // and the back navigation need a live activity.
                EventBus.getDefault().post(new AccountChangeEvent2());
                if (!PersonalCenterEditProfileActivity.this.isActivityDestroyed()) {
                    ToastUtils.showToastThrottled(PersonalCenterEditProfileActivity.this.getBaseApplication(), "保存成功！");
                    PersonalCenterEditProfileActivity.this.onBackPressed();
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                if (!PersonalCenterEditProfileActivity.this.isActivityDestroyed()) {
                    StringBuilder errorMsg = new StringBuilder();
                    // A 400 status shows the server's message; any other status shows a generic
                    // retry message.
                    if (statusCode == 400) {
                        errorMsg.append(errorMessage);
                    } else {
                        errorMsg.append("保存失败，请稍后再试！");
                    }
                    ToastUtils.showToastThrottled(PersonalCenterEditProfileActivity.this.getBaseApplication(), errorMsg.toString());
                }
            }
        });
        RequestDispatcher.dispatch(requestEvent);
    }

    /**
     * Builds the birthday picker once. Its range runs from 1 January 1930 (Calendar month 0 is
     * January) to the current time, with today preselected.
     */
    private void initBirthPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1930, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());
        com.bigkoo.pickerview.b.b_2 pickerBuilder = new com.bigkoo.pickerview.b.b_2(this, new g() {
            @Override
            public void a(Date date, View v) {
                // Chosen dates are stored as yyyy-MM-dd strings, the same form as the stored
                // birthday they are compared with.
                PersonalCenterEditProfileActivity.this.setBirthday(PersonalCenterEditProfileActivity.this.formatDate(date));
                if (PersonalCenterEditProfileActivity.this.getEditProfile() != null) {
                    PersonalCenterEditProfileActivity.this.getEditProfile().setBirth(PersonalCenterEditProfileActivity.this.formatDate(date));
                }
            }
        });
        pickerBuilder.a(selectedDate);
        pickerBuilder.a(startDate, endDate);
        pickerBuilder.a(R.layout.pickerview_custom_lunar, new com.bigkoo.pickerview.d.a_2() {
            @Override
            public void a(View v) {
                TextView doneTextView = (TextView) v.findViewById(R.id.tv_finish);
                View doneImageView = v.findViewById(R.id.iv_cancel);
                doneTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonalCenterEditProfileActivity.this.timePicker.k();
                        PersonalCenterEditProfileActivity.this.timePicker.b();
                    }
                });
                doneImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonalCenterEditProfileActivity.this.timePicker.b();
                    }
                });
            }
        });
        pickerBuilder.a(new boolean[]{true, true, true, false, false, false});
        pickerBuilder.a(false);
        pickerBuilder.a(-65536);
        this.timePicker = pickerBuilder.a();
    }

    /**
     * Uses the default locale; 7 March 1990 becomes 1990-03-07.
     */
    private String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Shows the save action when editProfile carries an avatar or any field that differs from
     * userInfo, checked in this order. Once shown, it is hidden again only when editProfile or
     * userInfo is null, so undoing an edit leaves it visible.
     */
    private void updateSaveButton() {
        if (this.dataReady) {
            if (getEditProfile() == null || getUserInfo() == null) {
                setSaveVisible(false);
            } else if (hasAvatar()) {
                setSaveVisible(true);
            } else if (nicknameChanged()) {
                setSaveVisible(true);
            } else if (realNameChanged()) {
                setSaveVisible(true);
            } else if (genderChanged()) {
                setSaveVisible(true);
            } else if (birthdayChanged()) {
                setSaveVisible(true);
            } else if (provinceChanged() || cityChanged() || districtChanged()) {
                setSaveVisible(true);
            } else if (signatureChanged()) {
                setSaveVisible(true);
            } else if (hasGhostUserImg()) {
                setSaveVisible(true);
            }
        }
    }

    /**
     * Does nothing before the toolbar view is found; shows the view only when it is GONE and hides
     * it unconditionally.
     */
    private void setSaveVisible(boolean visible) {
        if (getSaveView() == null) {
            return;
        }
        if (visible) {
            if (getSaveView().getVisibility() == View.GONE) {
                getSaveView().setVisibility(View.VISIBLE);
            }
        } else {
            getSaveView().setVisibility(View.GONE);
        }
    }

    /**
     * Counts only when both values are non-empty and differ, so clearing the nickname alone does
     * not reveal save.
     */
    private boolean nicknameChanged() {
        return !TextUtils.isEmpty(getEditProfile().getNickname()) && !TextUtils.isEmpty(getUserInfo().getNickname()) && !getEditProfile().getNickname().equals(getUserInfo().getNickname());
    }

    private boolean hasAvatar() {
        return !TextUtils.isEmpty(getEditProfile().getAvatar());
    }

    private boolean hasGhostUserImg() {
        return !TextUtils.isEmpty(getEditProfile().getAvatar());
    }

    private boolean realNameChanged() {
        return !TextUtils.isEmpty(getEditProfile().getRealName()) && !TextUtils.isEmpty(getUserInfo().getRealname()) && !getEditProfile().getRealName().equals(getUserInfo().getRealname());
    }

    /**
     * -1 in editProfile means no choice was made; any other code that differs from the stored
     * gender counts.
     */
    private boolean genderChanged() {
        return getEditProfile().getGender() != -1 && getEditProfile().getGender() != getUserInfo().getGender();
    }

    /**
     * Both dates must be non-empty to count, so a first birthday on a profile with none stored is
     * not detected here.
     */
    private boolean birthdayChanged() {
        return !TextUtils.isEmpty(getEditProfile().getBirth()) && !TextUtils.isEmpty(getUserInfo().getBirthday()) && !getUserInfo().getBirthday().equals(getEditProfile().getBirth());
    }

    /**
     * -1, from the initial state or from parseCode, means no choice; city and district below
     * follow the same rule.
     */
    private boolean provinceChanged() {
        return getEditProfile().getProvince() != -1 && getEditProfile().getProvince() != getUserInfo().getProvince();
    }

    private boolean cityChanged() {
        return getEditProfile().getCity() != -1 && getEditProfile().getCity() != getUserInfo().getCity();
    }

    private boolean districtChanged() {
        return getEditProfile().getDistrict() != -1 && getEditProfile().getDistrict() != getUserInfo().getDistrict();
    }

    /**
     * Counts a change when exactly one side is empty, such as a new signature where none is
     * stored. When both are empty or both non-empty, it is true only if the new value is non-null
     * and not equal to the old one, so new "" against old null is true while both null is false.
     */
    private boolean signatureChanged() {
        String newSignature = getEditProfile().getSignature();
        String oldSignature = getUserInfo().getSignature();
        if ((StringUtil.isEmpty(newSignature) || !StringUtil.isEmpty(oldSignature)) && (!StringUtil.isEmpty(newSignature) || StringUtil.isEmpty(oldSignature))) {
            if (newSignature != null && !newSignature.equals(oldSignature)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private void registerSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Bit 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION. When it is clear, both sheets get
                // resizeWindow(true); when it is set, they get resizeWindow(false).
                if ((visibility & 2) == 0) {
                    if (PersonalCenterEditProfileActivity.this.sexDialog != null) {
                        PersonalCenterEditProfileActivity.this.sexDialog.resizeWindow(true);
                    }
                    if (PersonalCenterEditProfileActivity.this.avatarDialog != null) {
                        PersonalCenterEditProfileActivity.this.avatarDialog.resizeWindow(true);
                        return;
                    }
                    return;
                }
                if (PersonalCenterEditProfileActivity.this.sexDialog != null) {
                    PersonalCenterEditProfileActivity.this.sexDialog.resizeWindow(false);
                }
                if (PersonalCenterEditProfileActivity.this.avatarDialog != null) {
                    PersonalCenterEditProfileActivity.this.avatarDialog.resizeWindow(false);
                }
            }
        });
    }

    /**
     * Copies the nickname into an empty real name before binding, so team users see a value in the
     * real-name field and realNameChanged compares against it.
     */
    private void loadUserInfo() {
        if (this.userInfo == null) {
            requestUserInfo(1);
            return;
        }
        this.userInfo.setPin(this.userRepository.getUserId());
        if (StringUtil.isEmpty(this.userInfo.getRealname())) {
            this.userInfo.setRealname(this.userInfo.getNickname());
        }
        bindUserInfo(this.userInfo);
    }

    /**
     * Fills every view from the given detail and ignores null. Empty values leave a view's current
     * text alone, and gender sets text only for 0 or 1.
     */
    private void bindUserInfo(PersonalCenterUserDetailInfoEntity userInfo) {
        if (userInfo != null) {
            userInfo.setPin(this.userRepository.getUserId());
            ImageLoader.loadImage(this.avatarView, userInfo.getFaceImgUrl(), DefaultImages.headPhotoConfig(), null);
            // The account row stays hidden when UserManager reports a login or the id is empty;
            // otherwise it shows the id and copies it on long press.
            if (UserManager.getInstance().isLoggedIn() || TextUtils.isEmpty(userInfo.getPin())) {
                this.accountLayout.setVisibility(View.GONE);
            } else {
                this.accountLayout.setVisibility(View.VISIBLE);
                this.accountView.setText(userInfo.getPin());
                this.accountView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PersonalCenterEditProfileActivity.this.copyToClipboard(PersonalCenterEditProfileActivity.this.accountView.getText().toString());
                        return true;
                    }
                });
            }
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                this.nicknameEdit.setText(userInfo.getNickname());
            }
            if (!TextUtils.isEmpty(userInfo.getRealname())) {
                this.realNameEdit.setText(userInfo.getRealname());
            }
            if (userInfo.getGender() == 1) {
                this.sexView.setText("女");
            } else if (userInfo.getGender() == 0) {
                this.sexView.setText("男");
            }
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                this.birthdayView.setText(userInfo.getBirthday());
            }
            // The region text resolves only once the region lists are loaded; with empty lists it
            // is an empty string.
            this.areaView.setText(buildRegionText(userInfo.getProvince(), userInfo.getCity(), userInfo.getDistrict()));
            if (!TextUtils.isEmpty(userInfo.getSignature())) {
                this.signatureEdit.setText(userInfo.getSignature());
            }
            // Watchers are attached 1000 ms later so the setText calls above don't write into
            // editProfile or call updateSaveButton.
            getNicknameEdit().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PersonalCenterEditProfileActivity.this.getNicknameEdit().addTextChangedListener(PersonalCenterEditProfileActivity.this.nicknameWatcher);
                }
            }, 1000);
            this.realNameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PersonalCenterEditProfileActivity.this.realNameEdit.addTextChangedListener(PersonalCenterEditProfileActivity.this.realNameWatcher);
                }
            }, 1000);
            getSignatureEdit().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PersonalCenterEditProfileActivity.this.signatureEdit.addTextChangedListener(PersonalCenterEditProfileActivity.this.signatureWatcher);
                }
            }, 1000);
            // Set last, after the views hold the stored values.
            this.dataReady = true;
        }
    }

    /**
     * Refuses empty text with a toast. From Honeycomb the ClipData API is used; earlier versions
     * use the older text clipboard.
     */
    private void copyToClipboard(String pin) {
        if (StringUtil.isEmpty(pin)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "复制内容不能为空");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) BaseApplication.getJDApplication().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("BookApp", pin));
        } else {
            ((android.text.ClipboardManager) BaseApplication.getJDApplication().getSystemService("clipboard")).setText(pin);
        }
        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "已复制");
    }

    /**
     * The result comes back asynchronously through userInfoCallback, which was handed to the
     * presenter in initData.
     */
    private void requestUserInfo(int pageNumber) {
        this.teamStatePresenter.onStateChanged(pageNumber);
    }

    /**
     * Parses the array element by element with Gson. On any failure it logs, sends message 3 and
     * returns the provinces parsed so far, possibly none.
     */
    public ArrayList<RegionEntityForProvinceBean> parseProvinces(String json) {
        ArrayList<RegionEntityForProvinceBean> provinces = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                provinces.add((RegionEntityForProvinceBean) gson.fromJson(jsonArray.optJSONObject(i).toString(), RegionEntityForProvinceBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(3);
        }
        return provinces;
    }

    /**
     * Runs on loadThread. It reads province.json from the assets and builds the three parallel
     * lists from each province's towns and each town's districts.
     */
    private void loadRegionData() {
        final ArrayList<RegionEntityForProvinceBean> provinces = parseProvinces(new AssetTextReader().readAsset(this, "province.json"));
        final List<List<RegionEntityForTownBean>> allTowns = new ArrayList<>();
        final List<List<List<RegionEntityForDistrictBean>>> allDistricts = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            List<RegionEntityForTownBean> towns = provinces.get(i).getRegionEntitys();
            List<List<RegionEntityForDistrictBean>> districts = new ArrayList<>();
            for (int j = 0; j < towns.size(); j++) {
                List<RegionEntityForDistrictBean> dict = new ArrayList<>();
                // A town without districts gets one placeholder entry, so every town has at least
                // one third-level item and the three lists keep the same shape.
                if (towns.get(j).getRegionEntitys() == null || towns.get(j).getRegionEntitys().size() == 0) {
                    dict.add(new RegionEntityForDistrictBean("", 0, ""));
                } else {
                    dict.addAll(towns.get(j).getRegionEntitys());
                }
                districts.add(dict);
            }
            allTowns.add(towns);
            allDistricts.add(districts);
        }
        // The fields are replaced on the main thread rather than here, so the picker and
        // buildRegionText never see a half-built list.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PersonalCenterEditProfileActivity.this.provinces = provinces;
                PersonalCenterEditProfileActivity.this.towns = allTowns;
                PersonalCenterEditProfileActivity.this.districts = allDistricts;
            }
        });
        // Queued after the post, so the rebind done for message 2 sees the new lists.
        this.handler.sendEmptyMessage(2);
    }

    public void setDistrictIndex(int districtIndex) {
        this.districtIndex = districtIndex;
    }

    public void setProvinceIndex(int provinceIndex) {
        this.provinceIndex = provinceIndex;
    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    /**
     * Finds each stored code in the loaded lists by string comparison and appends its name plus a
     * space, recording the matching indices. Example: province, city and district codes that all
     * match yield three names with a trailing space and set all three indices. All-zero codes give
     * an empty string, and the search stops at the first province whose code matches.
     */
    private String buildRegionText(int cp, int cc, int cd) {
        StringBuilder sb = new StringBuilder();
        if (!(cp == 0 && cc == 0 && cd == 0)) {
            if (this.provinces != null) {
                for (int i = 0; i < this.provinces.size(); i++) {
                    RegionEntityForProvinceBean province = this.provinces.get(i);
                    if (province.getCode().equals(String.valueOf(cp))) {
                        sb.append(province.getPickerViewText()).append(" ");
                        setProvinceIndex(i);
                        if (province.getRegionEntitys() != null) {
                            int j = 0;
                            while (true) {
                                if (j >= province.getRegionEntitys().size()) {
                                    break;
                                }
                                RegionEntityForTownBean town = (RegionEntityForTownBean) province.getRegionEntitys().get(j);
                                if (town.getCode().equals(String.valueOf(cc))) {
                                    sb.append(town.getPickerViewText()).append(" ");
                                    setCityIndex(j);
                                    // Without districts only the province and city are written,
                                    // and the district index keeps its previous value.
                                    if (town.getRegionEntitys() == null) {
                                        break;
                                    }
                                    for (int k = 0; k < town.getRegionEntitys().size(); k++) {
                                        RegionEntityForDistrictBean district = (RegionEntityForDistrictBean) town.getRegionEntitys().get(k);
                                        if (district.getCode().equals(String.valueOf(cd))) {
                                            sb.append(district.getPickerViewText()).append(" ");
                                            setDistrictIndex(k);
                                            break;
                                        }
                                    }
                                    break;
                                } else {
                                    j++;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * "110000" gives 110000; an empty or non-numeric string gives -1, the value treated as no
     * selection.
     */
    private int parseCode(String provinceCode) {
        try {
            return Integer.parseInt(provinceCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        } catch (Throwable th) {
            return -1;
        }
    }

    /**
     * Strips / : * ? < > | double quote, newline and tab. The backslash before the colon only
     * escapes it inside the class, so backslashes are kept.
     */
    private String filterIllegalChars(String source) throws PatternSyntaxException {
        return Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(source).replaceAll("");
    }

    /**
     * Rejects any insertion that contains a character from the pattern's emoji ranges, showing a
     * toast. Otherwise it truncates the insertion so the weighted length stays within maxLength.
     */
    private class EmojiLengthFilter implements InputFilter {
        Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[☀-⟿]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        private String message;
        int maxLength;

        public EmojiLengthFilter(int maxLength, String message) {
            this.maxLength = maxLength;
            this.message = message;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int calculateLength = 0;
            int index = 0;
            // The whole inserted text is dropped, not just the emoji.
            if (this.emojiPattern.matcher(source).find()) {
                ToastUtils.showToastThrottled(PersonalCenterEditProfileActivity.this.getApplication(), this.message);
                return "";
            }
            // Non-ASCII characters count twice toward the length limit.
            while (calculateLength <= this.maxLength && index < dest.length()) {
                if (index >= dstart && index < dend) {
                    // Chars in the range being replaced are not counted.
                } else if (dest.charAt(index) < 128) {
                    calculateLength++;
                } else {
                    calculateLength += 2;
                }
                index++;
            }
            // When the kept text alone exceeds the cap, the existing text up to index - 1 is
            // returned as the replacement. Example with cap 20 and an append: eleven CJK
            // characters reach 22 at index 11, so the first 10 are returned.
            if (calculateLength > this.maxLength) {
                return dest.subSequence(0, index - 1);
            }
            int sourceIndex = 0;
            // Example with cap 20: nine CJK characters already count 18, and inserting abc reaches
            // 19, 20, then 21 at c. sourceIndex steps back once and only ab is inserted.
            while (calculateLength <= this.maxLength && sourceIndex < source.length()) {
                if (source.charAt(sourceIndex) < 128) {
                    calculateLength++;
                } else {
                    calculateLength += 2;
                }
                sourceIndex++;
            }
            if (calculateLength > this.maxLength) {
                sourceIndex--;
            }
            return source.subSequence(0, sourceIndex);
        }
    }

    public EditText getNicknameEdit() {
        return this.nicknameEdit;
    }

    public EditText getSignatureEdit() {
        return this.signatureEdit;
    }

    public PersonalCenterEditProfileEntity getEditProfile() {
        return this.editProfile;
    }

    public PersonalCenterUserDetailInfoEntity getUserInfo() {
        return this.userInfo;
    }

    public int getProvinceIndex() {
        return this.provinceIndex;
    }

    public int getCityIndex() {
        return this.cityIndex;
    }

    public int getDistrictIndex() {
        return this.districtIndex;
    }

    public TextView getSaveView() {
        return this.saveView;
    }
}
