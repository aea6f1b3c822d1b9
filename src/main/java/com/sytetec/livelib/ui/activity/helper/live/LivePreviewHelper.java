/*
 * Manages the broadcaster's preview screen before going live. It places a full-width cover
 * ImageView and the engine's camera preview into the preview container, and lets the user pick a
 * cover from the gallery or the camera. Both paths end in a crop activity whose result is
 * uploaded, so the host Activity must forward onActivityResult here. coverImagePath is shared by
 * every step: it holds a temp file name, then a local URI, then the upload result, and getCover
 * reads it. The engine preview is paused while the camera runs and resumed after the crop.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.xingxiu.main.manager.FileManager;

import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;

import java.io.File;
import java.io.IOException;

/*********************************
 * 开播-预览-助手（用于处理所有关于预览界面的UI展示以及交互）
 *********************************/
public class LivePreviewHelper extends BaseHelper implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they only
	 * need to differ from each other and from other codes the host Activity uses.
	 */
	private static final int RESULT_TAKE_PHOTO = 1001;
	private static final int RESULT_CHOOSE_IMAGE = 1002;
	private static final int RESULT_CUT_IMAGE = 1003;

	/**
	 * Cast to Activity for every startActivityForResult and for the loading dialog, so it must be
	 * an Activity.
	 */
	private Context mContext;
	// 直播封面ImageView的返回地址
	private String coverImagePath;
	// 直播界面
	private ViewGroup view_preview;
	// 封面占位
	private ImageView iv_publish_previewView;
	// 选择本地图片 、 拍照
	private Button btn_publish_select_photo, btn_publish_take;
	// 直播view
	private XXLiveEngine mXXLiveEngine;

	/**
	 * view_publish becomes root_view, the view the buttons are looked up in; view_preview is the
	 * container that both the cover and the live preview are added to.
	 */
	public LivePreviewHelper(Context context, ViewGroup view_preview, View view_publish) {
		this.mContext = context;
		this.root_view = view_publish;
		this.view_preview = view_preview;
	}

	@Override
	protected void initFirst() {

	}

	@Override
	protected void initView() {
		addCover();
		btn_publish_select_photo = (Button) findViewById(R.id.btn_publish_select_photo);
		btn_publish_take = (Button) findViewById(R.id.btn_publish_take);
	}

	/**
	 * @Description: 开播/发布 选择图片/拍照 的控件初始化并添加
	 * 
	 */
	private void addCover() {
		// The cover spans the full width and is pinned to the top, and stays hidden until an
		// upload succeeds.
		iv_publish_previewView = new ImageView(root_view.getContext());
		if (iv_publish_previewView != null) {
			FrameLayout.LayoutParams lps;
			if (iv_publish_previewView.getLayoutParams() != null) {
				lps = new FrameLayout.LayoutParams(iv_publish_previewView.getLayoutParams());
			} else {
				// The cover height is the screen height less 345dp; for example, if 345dp is
				// 1035px at density 3, a 1920px-high screen gives 1920 - 1035 = 885px.
				int height = UIManager.getScreenHeight() - UIManager.dpToPx(345.0F);
				lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			}
			lps.gravity = Gravity.TOP;
			iv_publish_previewView.setLayoutParams(lps);
			iv_publish_previewView.setScaleType(ScaleType.CENTER_CROP);
			view_preview.addView(iv_publish_previewView);
			iv_publish_previewView.setVisibility(View.GONE);
		}
	}

	// 移除封面控件
	public void removeCover() {
		// Hides, detaches and drops the cover; the field is then null, so a second call does
		// nothing.
		if (iv_publish_previewView != null) {
			iv_publish_previewView.setVisibility(View.GONE);
			final ViewGroup previewViewGroup = (ViewGroup) iv_publish_previewView.getParent();
			if (previewViewGroup != null) {
				previewViewGroup.removeView(iv_publish_previewView);
			}
			iv_publish_previewView = null;
		}
	}

	/**
	 * Keeps the engine so the camera flow can pause and resume its preview, then moves the preview
	 * view into view_preview. A view that still has a parent is detached first, because Android
	 * refuses to add a child that already has one. Existing layout params are kept, and only the
	 * gravity is forced to centre.
	 */
	public void addLiveView(XXLiveEngine mXXLiveEngine) {
		this.mXXLiveEngine = mXXLiveEngine;
		View view = null;
		if (mXXLiveEngine != null) {
			view = mXXLiveEngine.getPreviewView();
		}
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			FrameLayout.LayoutParams lps;
			if (view.getLayoutParams() != null) {
				lps = new FrameLayout.LayoutParams(view.getLayoutParams());
			} else {
				lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			lps.gravity = Gravity.CENTER;
			view.setLayoutParams(lps);
			view_preview.addView(view);
		}

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		// Depends on initView having found both buttons; run before it, these lines would throw.
		btn_publish_select_photo.setOnClickListener(this);
		btn_publish_take.setOnClickListener(this);
	}

	@Override
	protected void initOther() {
	}

	@Override
	public void onClick(View v) {
		// The two buttons are told apart by id.
		if (v.getId() == btn_publish_select_photo.getId()) {
			onClickSelectPhoto();

		} else if (v.getId() == btn_publish_take.getId()) {
			onClickTake();

		}
	}

	private void onClickSelectPhoto() {
		ActivityManager.get().startActivityForResult((Activity) mContext,
				ImageUtil.getImageChooserIntent(mContext.getString(R.string.xx_live_dialog_publish_select_photo)), RESULT_CHOOSE_IMAGE);
	}

	private void onClickTake() {
		// 新建一个tmp文件
		coverImagePath = System.currentTimeMillis() + ".itmp";
		File file = new File(FileManager.get().getTempFolder(), coverImagePath);
		Uri imageUri = Uri.fromFile(file);
		Intent intent = ImageUtil.getTakePhotoIntent();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		if (mXXLiveEngine != null) {
			// The preview stays paused while the camera runs. recoveryPreview is called in
			// resultCutImage once a URI is found, or when the photo or the crop is cancelled.
			mXXLiveEngine.pausePreview();
		}
		ActivityManager.get().startActivityForResult((Activity) mContext, intent, RESULT_TAKE_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed photo or crop only brings the paused preview back.
		if (resultCode == Activity.RESULT_OK) {
			// Results with any other request code are ignored.
			switch (requestCode) {
			case RESULT_TAKE_PHOTO:
				resultTakePhoto();
				break;
			case RESULT_CHOOSE_IMAGE:
				resultChooseImage(data);
				break;
			case RESULT_CUT_IMAGE:
				resultCutImage(data);
				break;
			}

		} else if ((requestCode == RESULT_TAKE_PHOTO || requestCode == RESULT_CUT_IMAGE) && mXXLiveEngine != null) {
			mXXLiveEngine.recoveryPreview();
		}
	}

	private void resultTakePhoto() {
		// Nothing happens if onClickTake stored no file name.
		if (coverImagePath != null) {
			Uri imageUri = Uri.fromFile(new File(FileManager.get().getTempFolder(), coverImagePath));
			// 根据图片的uri解析其确切的路径和文件名（可能会因为croping参数解析出来的uri不一致）
			Uri degreeUri = ImageUtil.get(mContext).getImageUriDegree(imageUri, new File(FileManager.get().getTempFolder()), cn.zenbefen.utils.manager.UIManager.get().getScreenWidth(),
					cn.zenbefen.utils.manager.UIManager.get().getScreenHeight());
			// The crop reads from and writes back to the same URI, and the crop is square, using
			// getCutImageWidth for both sides. coverImagePath keeps this URI so resultCutImage can
			// fall back to it if the crop returns no URI.
			coverImagePath = degreeUri.toString();
			// 裁切图片
			ActivityManager.get().startActivityForResult((Activity) mContext,
					ImageUtil.getCutImageIntent(degreeUri, degreeUri, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth(), cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
		}

	}

	private void resultChooseImage(Intent data) {
		if (data != null) {
			Uri imgUri = data.getData();
			if (imgUri != null) {
				// 新建一个tmp文件
				coverImagePath = imgUri.toString();
				try {
					// The crop writes into a new temp file rather than over the picked image, and
					// coverImagePath points to that file.
					File temp = File.createTempFile("img", ".itmp", new File(FileManager.get().getTempFolder()));
					Uri out = Uri.fromFile(temp);
					coverImagePath = out.toString();
					ActivityManager.get().startActivityForResult((Activity) mContext,
							ImageUtil.getCutImageIntent(imgUri, out, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth(), cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void resultCutImage(Intent data) {
		if (data != null) {
			// The cropped image URI is looked for in three places in turn: the result data, then
			// the EXTRA_OUTPUT extra, then the URI saved in coverImagePath before the crop
			// started.
			Uri uri = data.getData();
			if (uri == null && data.getExtras() != null && data.getExtras().get(MediaStore.EXTRA_OUTPUT) != null) {
				uri = Uri.parse(data.getExtras().get(MediaStore.EXTRA_OUTPUT).toString());
			}
			if (uri == null && coverImagePath != null) {
				uri = Uri.parse(coverImagePath);
			}
			if (uri != null) {
				if (mXXLiveEngine != null) {
					mXXLiveEngine.recoveryPreview();
				}
				uploadCover(uri);
			}
		}
	}

	/**
	 * @Description: 上传封面到服务器
	 * @param uri
	 * @return void
	 */
	private void uploadCover(final Uri uri) {
		// The loading dialog is hidden in both onFinish and onError.
		ProgressHold.showLoading((Activity) mContext, R.string.xx_live_tips_publish_set_cover);
		// 执行上传（类型4：直播封面）
		QiniuManager.get(mContext).uploadImg(4, uri, new UploadListener() {

			@Override
			public void onProgress(long current, long total) {

			}

			@Override
			public void onFinish(String result) {
				// The upload result replaces the local URI in coverImagePath, and getCover returns
				// it as long as it starts with http. The cover view shows the local image, not the
				// uploaded one.
				coverImagePath = result;
				iv_publish_previewView.setImageURI(uri);
				iv_publish_previewView.setVisibility(View.VISIBLE);
				ProgressHold.hideLoading();
			}

			@Override
			public void onError(int code, String msg) {
				ProgressHold.hideLoading();
				DeBugLog.e("TAG", "uploadImg_onError:code:" + code + "  msg:" + msg + "\nmyClass:" + getClass().getSimpleName());
				CustomToast.makeText(mContext.getString(R.string.xx_live_tips_publish_set_cover_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart(UploadTaskExecutor executor, String uploadToken) {
			}
		});
	}

	public String getCover() {
		if (TextUtils.isEmpty(coverImagePath) || !coverImagePath.startsWith("http")) {
			coverImagePath = UserManager.get().getUserBean().getAvatar();
		}
		return coverImagePath;
	}

}
