/*
 * Binds each ArticleBean row to one of two layouts, chosen by the item type the base adapter reads
 * from the bean. `convert` does the shared work for both types: the title and its font, the badge
 * driven by `title_end`, a tap that opens the detail screen and a tap on the share view. Text rows
 * also fill in the money and read-count views, load a rounded cover and pick the badge visibility
 * from the category. Text rows also get a long press that can open `showDeleteDialog`, which
 * passes the dialog, this adapter and the item's values to the cancel and confirm listeners.
 */
package com.jalvinor.ui.ui.adapter

import android.support.design.widget.BottomSheetDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.utils.GlideUtils
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.ArticleShareHelper
import com.jalvinor.ui.ui.ArticleDetailActivity
import com.jalvinor.utils.log.LogUtlis

/**
 * The list starts as null, so rows appear only once data is handed to the base adapter later.
 */
class ArticleAdapter : BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder>(null) {

    init {
        // These mappings must cover every type a bean can report, because `convert` branches on
        // `itemViewType` and only handles these two.
        addItemType(ArticleBean.ARTICLE_TEXT,R.layout.item_article_text_layout)
        addItemType(ArticleBean.ARTICLE_VEDIO,R.layout.item_article_vedio_layout)
    }

    override fun convert(helper: BaseViewHolder, item: ArticleBean) {
        helper.setText(R.id.titleView,item.title)
        helper.getView<TextView>(R.id.titleView).typeface = GlobalConfig.getFontFace2()

        // The badge is hidden when `title_end` is null or empty and shown for any other text.
        helper.getView<View>(R.id.highPiceView).visibility =
                if (TextUtils.isEmpty(item.title_end))
                    View.GONE
                else
                    View.VISIBLE

        when(helper.itemViewType){
            ArticleBean.ARTICLE_TEXT -> {
                helper.getView<View>(R.id.activeTextView).visibility = if (item.activeType) View.VISIBLE else View.GONE
                helper.setText(R.id.activeTextView,item.activeMoney)
                        .setText(R.id.moneyshareView,item.money_view_user)
                        .setText(R.id.readTextView,"阅读:${item.view_count+item.fake_view_max}")
                GlideUtils.loadRoundImage(mContext,item.cover_picture,helper.getView<ImageView>(R.id.coverPictureView),2)
                val activeTextView = helper.getView<TextView>(R.id.activeTextView)
                val moneyTextView = helper.getView<TextView>(R.id.moneyshareView)
                activeTextView.typeface = GlobalConfig.getFontFace()
                moneyTextView.typeface = GlobalConfig.getFontFace()
                // This replaces the visibility set from `activeType` a few lines up. For the
                // high-price category `g_type` decides, and for any other category `a_type`
                // decides; a value of 0 hides the view.
                if (item.category_id == ArticleBean.HighPrice_TYPE) {
                    activeTextView.visibility = if (item.g_type == 0) View.GONE else View.VISIBLE
                } else {
                    activeTextView.visibility = if (item.a_type == 0) View.GONE else View.VISIBLE
                }
               // Holders are recycled, so the listener is set again on every bind and captures the
               // item now bound to this row.
               helper.getView<View>(R.id.rootLayout).setOnLongClickListener(object : View.OnLongClickListener {
                   override fun onLongClick(v: View?): Boolean {
                       // Deletion is offered, and the press consumed, only when artice_type_del >= 100.
                       if (item.artice_type_del >= 100)
                           showDeleteDialog(item.article_id,item.artice_type_del)
                       return item.artice_type_del >= 100
                   }

               })
            }
            ArticleBean.ARTICLE_VEDIO -> {
                GlideUtils.loadImage(mContext,item.cover_picture,helper.getView<ImageView>(R.id.coverPictureView))
                helper.setText(R.id.readTextView,"阅读:${item.view_count+item.fake_view_max}")
                        .setText(R.id.moneyshareView,item.money_view_user)
            }
        }
        // Set for both row types, so tapping any row opens the detail screen with the article id,
        // money text and cover.
        helper.getView<View>(R.id.rootLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ArticleDetailActivity.newInstance(mContext,item.article_id,item.money_view_user,item.cover_picture)
            }

        })
        helper.getView<View>(R.id.shareView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ArticleShareHelper.getInstance().shareArticle(item.article_id,mContext)
            }

        })
    }

    /**
     * Builds a bottom sheet from the delete layout and wires its cancel and delete views. Any
     * exception while inflating or showing the sheet is logged and swallowed, so the long press
     * still reports that it was consumed.
     */
    fun showDeleteDialog(articleid:Int,type:Int){
        try {
            val sheetDialog = BottomSheetDialog(mContext)
            val contentView = View.inflate(mContext,R.layout.dialog_delete_layout,null)
            sheetDialog.setContentView(contentView)
            contentView.findViewById<TextView>(R.id.cancleView).setOnClickListener(DeleteCancelListener(sheetDialog))
            contentView.findViewById<TextView>(R.id.deleteView).setOnClickListener(DeleteConfirmListener(this,type,articleid,sheetDialog))
            sheetDialog.show()
        }catch (e:Exception){
            LogUtlis.e(e)
        }
    }
}
