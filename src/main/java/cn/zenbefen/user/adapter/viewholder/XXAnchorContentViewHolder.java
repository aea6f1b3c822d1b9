/*
 * Wraps a content component's view as a RecyclerView row stretched to screen width, and forwards
 * content data and display config to that component.
 */
package cn.zenbefen.user.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.manager.UIManager;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigComponent;

public class XXAnchorContentViewHolder extends RecyclerView.ViewHolder {

    private ComponentBase mComponent;

    /**
     * Chains to the View constructor for sizing, then keeps the component. Holders built from a
     * bare View have no component, so both setters below do nothing for them.
     */
    public XXAnchorContentViewHolder(ComponentBase mComponent) {
        this(mComponent.getView());
        this.mComponent = mComponent;
    }

    public XXAnchorContentViewHolder(View itemView) {
        super(itemView);
        //手动设置view的宽度为屏幕宽度
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
    }

    /*设置数据*/
    public void setComponentData(ContentBean contentBean){
        // Null data is dropped here rather than passed to the component.
        if(null != mComponent && null != contentBean){
            mComponent.setData(contentBean);
        }
    }
    /*设置配置*/
    public void setComponentConfig(ConfigComponent configComponent){
        if(null != mComponent && null != configComponent){
            mComponent.setComponentConfig(configComponent);
        }
    }
}
