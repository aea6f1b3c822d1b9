/*
 * Shows a gift's picture in a dialog and sends gifts to a user. sendPresent checks the cost
 * against the locally held balance and asks the server to send the gift. On success it deducts the
 * cost, calls giftAnim and, unless the receiver is the current user, also sends the gift through
 * the private IM engine. giftAnim keeps one SendGiftDialog per context on the shared instance.
 */
package com.lorvotra.core.helper;

import android.content.Context;
import android.widget.Toast;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXPrivateIMEngine;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorvotra.core.R;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.view.SendGiftDialog;

import org.json.JSONObject;

public class SendGiftHelper {

	public SendGiftDialog sendGiftDialog;

	private Context mContext;

	private SendGiftHelper() {
	}

	public static SendGiftHelper helper;

	public static SendGiftHelper get() {
		
		if(helper==null){
			helper = new SendGiftHelper();
		}
		
		return helper;
	}

	public void giftAnim(final Context mContext,GiftBean gift) {	

		// The dialog is rebuilt only when the context changes, so repeated gifts on one screen
		// reuse the same dialog.
		if (this.mContext != mContext) {
			this.mContext=mContext;
			sendGiftDialog = new SendGiftDialog(mContext);
		}	
		
		if (gift != null) {
			String pic=gift.getMedium_image();
			ImageUtil.get(mContext).getImageBitmap(pic,new ImageLoader.ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
										
				}
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader may call onResponse first with a null bitmap while the
					// image loads, so only a real bitmap reaches the dialog.
					if(response!=null&&response.getBitmap()!=null){
						sendGiftDialog.setImage(response.getBitmap());
					}
				}
			});	
		}
	}
	
	public void sendPresent(final Context mContext,UserBean userBean,final GiftBean gift, final int amount){
		
	
	// Total cost is unit value times count; for example, value 20 and amount 3 cost 60, which must
	// not exceed getMyMoney.
	final int moneyPay=gift.getValue()*amount;	
	
   int money=UserManager.get().getMyMoney();
   
   if(money>=moneyPay){
	   
    final XXUserInfo xxUserInfo = new XXUserInfo();
	
	     xxUserInfo.setId(userBean.getId());
		  xxUserInfo.setName(userBean.getNick_name());
		  xxUserInfo.setPortrait(userBean.getAvatar());
		
		UserRest.sendPresent(xxUserInfo.getId(), gift.getId(), amount, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
			
				
				// The local balance is reduced only after the server accepts the gift.
				UserManager.get().payMoney(moneyPay);
				SendGiftHelper.get().giftAnim(mContext, gift);
				
			if(!UserManager.get().isUserSelf(xxUserInfo.getId())){
					
					XXPrivateIMEngine.get().sendPresent(gift.getId(),amount, xxUserInfo, new XXCallback() {
						
						@Override
						public void onSuccess() {
						
						}
						
						@Override
						public void onError(XXException exception) {
				
						}
					});
				}
				
			}

			@Override
			public void onError(NetCode code) {
			
				
			}
		});
   }else{
	   String notic=mContext.getString(R.string.core_text_no_money);

	   Toast.makeText(mContext,notic,Toast.LENGTH_SHORT).show();	   
       
   }
	}

	
}
