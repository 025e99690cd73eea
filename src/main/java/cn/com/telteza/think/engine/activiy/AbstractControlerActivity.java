/*
 * Hosts an in-window dialog layer for engine activities: a full-window RelativeLayout mask is
 * attached once over the content view and holds a centered LinearLayout into which each dialog
 * layout is inflated. showDialog hides any current dialog, inflates the new layout, then hands the
 * container to the param's DialogListener so the caller can bind its views. hideDialog hides the
 * mask and calls that listener's onDialogFinish. The dialog field marks whether a dialog is open,
 * and the back key uses it to close the dialog first. Alert, confirm, progress, loading and toast
 * helpers are built on top of this.
 */
package cn.com.telteza.think.engine.activiy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.MainActivityInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.widget.CustomDialog;
import cn.com.telteza.think.engine.widget.face.AlertDialogListener;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.util.HashMap;
import java.util.Map;

  public abstract class AbstractControlerActivity extends AbstractEngineActivity{
  	private static final String TAG = AbstractControlerActivity.class.getSimpleName();
  	private static final LogUtil logger2 = new LogUtil(TAG, true);
  	
  	private LinearLayout dialogContainer;
  	/**
  	 * Created by the first showDialog and reused afterwards; non-null means the dialog layer is
  	 * already attached to the window.
  	 */
  	private RelativeLayout maskLayout;
  	/**
  	 * Non-null only while a dialog is shown: openDialog sets it and every hide path clears it.
  	 */
  	private CustomDialog dialog;
  	/**
  	 * Replaced by each showDialog; hideDialog notifies whichever listener is held at that moment.
  	 */
  	private DialogListener dialogListener;
  	private LayoutInflater inflater;
    /**
     * Maps the id of a full-screen dialog's root view to its layout id, both as strings;
     * hideDialog looks up the current root view here to choose the full-screen exit animation.
     */
    private Map<String, String> viewLayoutMap = new HashMap<String, String>();
    
    /**
     * Shades the mask black at alpha 128 of 255, about half opaque, only when the param asks for a
     * mask; otherwise the background cleared by configureMaskClick stays empty.
     */
    private void applyMask(EngineDialogParam param) {
	    if (param.isHasMask()) {
	      maskLayout.setBackgroundResource(getAsm().getColorId("black"));
	      maskLayout.getBackground().setAlpha(128);
	    }
	  }
    
  	/**
  	 * Attaches the show animation to the container so it starts when the container is next drawn;
  	 * the listener only logs the end.
  	 */
  	private void showDialogAnimation(){
  		final Animation animation = AnimationUtils.loadAnimation(this, getAsm().getAnimId("anim_dialog_show"));
  		animation.setAnimationListener(new Animation.AnimationListener() {
  			@Override
  			public void onAnimationStart(Animation animation) {
  			}
  			
  			@Override
  			public void onAnimationRepeat(Animation animation) {
  			}
  			
  			@Override
  			public void onAnimationEnd(Animation animation) {
  				logger2.info("showDialog : onAnimationEnd");
  			}
  		});
  		dialogContainer.clearAnimation();
  		dialogContainer.setAnimation(animation);
  	}
  	
  	/**
  	 * Ends the dialog with the given exit animation. The mask is hidden, dialog is cleared and the
  	 * listener notified right away, without waiting for the animation; the end callback only
  	 * clears the animation from the container.
  	 */
  	private void hideDialogWithAnimation(int animResId){
  		final Animation animation = AnimationUtils.loadAnimation(this, animResId);
  		animation.setAnimationListener(new Animation.AnimationListener() {
  			@Override
  			public void onAnimationStart(Animation animation) {
  			}
  			
  			@Override
  			public void onAnimationRepeat(Animation animation) {
  			}
  			
  			@Override
  			public void onAnimationEnd(Animation animation) {
  				logger2.info("hideDialog : onAnimationEnd");
  				dialogContainer.clearAnimation();
  			}
  		});
  		maskLayout.setVisibility(View.GONE);
      dialog = null;
      dialogContainer.clearAnimation();
      dialogContainer.setAnimation(animation);
      if (dialogListener != null) {
        logger2.info("setDialogHideAnimation","mCustomDialogListener = " + dialogListener);
        dialogListener.onDialogFinish();
      }
  	}
  	
  	/**
  	 * Prepares the reused mask for a new dialog. Full-screen dialogs get no background and no
  	 * click handling; others get the optional shade and a click handler that closes the dialog
  	 * only when isTransClick is true.
  	 */
  	private void configureMaskClick(final EngineDialogParam param) {
	    // The reset is needed because the mask is reused; without it, a shade or handler from the
	    // previous dialog would carry over.
	    maskLayout.setBackgroundResource(0);
	    maskLayout.setOnClickListener(null);
	    maskLayout.setClickable(false);
	    if (!param.isFullScreen()) {
	      applyMask(param);
	      // setOnClickListener also makes the mask clickable, so taps outside the dialog are
	      // consumed even when isTransClick is false and do not reach the views below.
	      maskLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          if (param.isTransClick()) {
	            hideDialog(true);
	          }
	        }
	      });
	    }
	  }
  	
  	/**
  	 * Builds the mask on first use: a RelativeLayout filling the window, with the container
  	 * centered at full width and wrap-content height. Returns the container's own layout params,
  	 * which showDialog edits later.
  	 */
  	private RelativeLayout.LayoutParams createDialogLayout(EngineDialogParam param) {
	    maskLayout = new RelativeLayout(this);
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    // The mask click handler and its color come from the current dialog's param; they are
	    // set again each time the mask is reused.
	    configureMaskClick(param);
	
	    dialogContainer = new LinearLayout(this);
	    maskLayout.addView(dialogContainer);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    dialogContainer.setLayoutParams(params);
	    maskLayout.setLayoutParams(layoutParams);
	    // addContentView lays the mask over the existing content instead of replacing it; this
	    // runs once, since later dialogs reuse the mask.
	    addContentView(maskLayout, layoutParams);
	    return params;
	  }
  	
  	/**
  	 * Inflates with no parent, so size attributes on the layout's root are not applied;
  	 * full-screen layouts are added filling the container instead.
  	 */
  	private void addDialogView(EngineDialogParam param) {
	    View view = inflater.inflate(param.getLayoutId(), null);
	    if (param.isFullScreen()) {
	      dialogContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	      Animation animation = AnimationUtils.loadAnimation(this, getAsm().getAnimId("anim_activity_in"));
	      maskLayout.setAnimation(animation);
	      // Recording the root id here is what makes hideDialog later use the activity exit
	      // animation for this dialog.
	      viewLayoutMap.put(CommonUtil.toString(view.getId()), CommonUtil.toString(param.getLayoutId()));
	    } else {
	      dialogContainer.addView(view);
	    }
	  }

  	/**
  	 * Reuses the attached mask by emptying the container and reconfiguring the mask for the new
  	 * param, or builds the mask when maskLayout is still null.
  	 */
  	private RelativeLayout.LayoutParams obtainLayoutParams(EngineDialogParam param) {
  		RelativeLayout.LayoutParams params;
      if (maskLayout != null) {
        dialogContainer.removeAllViews();
        configureMaskClick(param);
        params = (RelativeLayout.LayoutParams) dialogContainer.getLayoutParams();
      } else {
        params = createDialogLayout(param);
      }
      return params;
    }

  	/**
  	 * Prepares the layer and inflates the param's layout, makes the mask visible, and wraps it in
  	 * a new CustomDialog, after which hasDialog returns true.
  	 */
  	private RelativeLayout.LayoutParams openDialog(EngineDialogParam param) {
	    RelativeLayout.LayoutParams params = obtainLayoutParams(param);
	    if (inflater == null) {
	      inflater = LayoutInflater.from(this);
	    }  
	    addDialogView(param);
	    maskLayout.setVisibility(View.VISIBLE);
	    dialog = new CustomDialog();
	    dialog.setDialogLayout(maskLayout);
	    return params;
	  }
  	
  	/**
     * 校验是否存在自定义对话框
     * 
     * @return true 存在   false 不存在
     */
    public boolean hasDialog() {
        return dialog != null; 
    }
  	
    /**
     * 隐藏对话框
     */
    public void hideDialog(boolean hasAnim) {
    	if (dialogContainer != null) {
  			dialogContainer.clearAnimation();
  		}
      if (maskLayout != null && maskLayout.getVisibility() == View.VISIBLE) {
        // A root view found in viewLayoutMap marks a full-screen dialog, which leaves with the
        // activity exit animation whatever hasAnim says; other dialogs animate only when hasAnim
        // is true.
        if ((dialogContainer.getChildCount() > 0) && dialogContainer.getChildAt(0) != null
        		&& viewLayoutMap.containsKey(CommonUtil.toString(dialogContainer.getChildAt(0).getId()))) {
          hideDialogWithAnimation(getAsm().getAnimId("anim_activity_out"));
        } else {
  	      if (hasAnim) {
  	      	hideDialogWithAnimation(getAsm().getAnimId("anim_dialog_out"));
  	      } else {
  	      	maskLayout.setVisibility(View.GONE);
  	        dialog = null;
  	        if (dialogListener != null) {
  	          dialogListener.onDialogFinish();
  	        }
  	      }
        }
      }
    }
  	
		@Override
		public void hideLoading() {
			mLoadingProgressDialog.dismiss();
		}
		
		@Override
		public void hideServiceDialog() {
			if (mServiceProgressDialog != null && mServiceProgressDialog.isShowing()) {
				mServiceProgressDialog.dismiss();
			}
		}

    /**
     * 当点击返回键后关闭activity
     */
    public void onBackKeyFinish() {
    }
  	
	  /**
	   * 点击返回键应对
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the back key is handled here, and it is always consumed. An open dialog is closed
	    // first. With no dialog, a MainActivityInterFace activity asks for confirmation, and any
	    // other activity calls onBackKeyFinish and exits. Other keys go to the superclass.
	    switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	        if (hasDialog()) {
	          hideDialog(true);
	          return true;
	        } else if (this instanceof MainActivityInterFace){
	        	showDialog(new EngineDialogParam(getAsm().getLayoutId("engine_exit_dialog")));
	          // The buttons can be found through the activity because showDialog has already
	          // inflated the exit layout into the attached mask.
	          Button ok = (Button) findViewById(getAsm().getId("exit_app_button"));
	          Button cancel = (Button) findViewById(getAsm().getId("not_exit_app"));
	          ok.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	              exitApp();
	            }
	          });
	          cancel.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	              hideDialog(true);
	            }
	          });
	          return true;
	        } else {
	        	onBackKeyFinish(); 
	          exitApp();
	          return true;
	        }  
	    }
	    return super.onKeyDown(keyCode, event);
	  }
	  
	  @Override
	  public void showAlertDialog(int msgId) {
		  showAlertDialog(getResources().getString(msgId), null);
	  }
	  
	  @Override
	  public void showAlertDialog(String msgId) {
		  showAlertDialog(msgId, null);
	  }
	
	  /**
	   * Shows a one-button message dialog with shade and animation. With no listener, OK closes
	   * the dialog; with a listener, OK only calls it, so the dialog stays open until that code
	   * hides it.
	   */
	  public void showAlertDialog(final String msgId, final AlertDialogListener listener) {
		  hideDialog(true);
	    final EngineDialogParam dialogParam = new EngineDialogParam(getAsm().getLayoutId("engine_alert_dialog"));
	    dialogParam.setHasMask(true);
	    dialogParam.setNeedAnim(true);
	    dialogParam.setListener(new DialogListener() {

				@Override
				public void controlDialogElement(LinearLayout dialogLayout) {
					final TextView msg = (TextView) dialogLayout.findViewById(getAsm().getId("common_alert_dialog_msg_text"));
					msg.setText(msgId);
					Button ok = (Button) dialogLayout.findViewById(getAsm().getId("common_alert_dialog_ok_btn"));
					ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (listener == null) {
	              hideDialog(dialogParam.isNeedAnim());
							} else {
								listener.onClickListener();
							}
						}
					});
				}

				@Override
				public void onDialogFinish() {
				}
			});
	    showDialog(dialogParam);
	  }
	  
	  public void showConfirmDialog(final EngineDialogParam param) {
	    hideDialog(true);
	  	// The param's layout id and listener are overwritten here, so any listener the caller set
	  	// is replaced; the text and button handlers are read from the param.
	  	param.setLayoutId(getAsm().getLayoutId("engine_confirm_dialog"));
	    param.setListener(new DialogListener() {

				@Override
				public void controlDialogElement(LinearLayout dialogLayout) {
					final TextView msg = (TextView) dialogLayout.findViewById(getAsm().getId("confirm_msg_text"));
					msg.setText(param.getContentText());
					Button ok = (Button) dialogLayout.findViewById(getAsm().getId("confirm_app_button"));
					ok.setOnClickListener(param.getLeftClickListener());
					Button cancel = (Button) dialogLayout.findViewById(getAsm().getId("not_confirm_app"));
					cancel.setOnClickListener(param.getRightClickListener());
					// When no right-hand listener is supplied, the cancel button falls back to
					// closing the dialog.
					if (param.getRightClickListener() == null) {
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
	              hideDialog(true);
							}
						});
					}
				}
				
				@Override
				public void onDialogFinish() {
				}
			});
		  showDialog(param);
	  }
	  
	  public void showDialog(EngineDialogParam param) {
	  	// Hiding first, before the field below is replaced, means the previous dialog's listener
	  	// is the one told onDialogFinish; it also leaves the mask ready for reuse.
	  	hideDialog(false);
	    dialogListener = param.getListener();
	    RelativeLayout.LayoutParams params = openDialog(param);
	    // These edit the container's own layout params returned by openDialog, keeping it full
	    // width and as tall as its content.
	    params.width = ViewGroup.LayoutParams.FILL_PARENT;
	    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    if (param.isNeedAnim()) {
	      showDialogAnimation();
	    }
	    if (dialogListener != null) {
	    	// Runs after inflation, so the listener can find and bind the dialog's views inside
	    	// the container.
	    	dialogListener.controlDialogElement(dialogContainer);
	    }
	    if (param.isServiceMode()) {
	    	dialog.setType("service");
	    } else {
	    	dialog.setType("normal");
	    }
	  }
	
		@Override
		public void showLoading() {
			mLoadingProgressDialog.show();
		}
		
		@Override
		public void showServiceDialog(int msgId) {
			showServiceDialog(getResources().getString(msgId));
		}
		
		@Override
		public void showServiceDialog(String msg) {
			// The progress dialog is created once, indeterminate and cancelable, and later calls
			// reuse it with a new message.
			if (mServiceProgressDialog == null) {
				mServiceProgressDialog = ProgressDialog.show(this, "", msg, true, true);
				mServiceProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch (keyCode) {
		          case KeyEvent.KEYCODE_BACK:
		          	logger2.debug("onKeyDown", "mDoServiceMap size = " + getDoServiceMap().size());
		            // Back is swallowed while getDoServiceMap has entries; once it is empty,
		            // returning false lets the cancelable dialog close on back.
		            if (getDoServiceMap().size() > 0) {
		              return true;
		            }
		        }
						return false;
					}
				});
			} else {
				mServiceProgressDialog.setMessage(msg);
				mServiceProgressDialog.show();
			}
		}
	
		@Override
		public void showToast(int messageId) {
			// The same mToast instance is reused, so a new message replaces the text of the toast
			// already shown.
			mToast.setText(messageId);
	  	mToast.show();
		}
		
		@Override
		public void showToast(String message) {
			mToast.setText(message);
	  	mToast.show();
		}
  }
