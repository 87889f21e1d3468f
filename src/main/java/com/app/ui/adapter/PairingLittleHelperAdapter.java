/*
 * Shows helper Message items in a RecyclerView, each row with the creation date and HTML content
 * whose links are rerouted through the hosting BCBaseActivity. onCreateViewHolder inflates a row
 * and stores its two TextViews in MyViewhorder. onBindViewHolder renders the HTML and replaces
 * each URLSpan with a RedirectURLSpan over the same range. Links whose URL contains "who_like", in
 * any letter case, also get a NewClickableSpan that changes how they are drawn. The list passed to
 * the constructor is held by reference, so the row count and contents follow whatever the caller
 * puts in it.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.model.Message;
import com.app.ui.BCBaseActivity;
import com.base.util.text.StringUtils;

import java.util.ArrayList;

/**配对小助手
 */
public class PairingLittleHelperAdapter extends RecyclerView.Adapter<PairingLittleHelperAdapter.MyViewhorder>{

    /**
     * Used only to inflate rows.
     */
    private Context context;
    private ArrayList<Message> list;
    /**
     * Activity that handles link taps, either opening a web view or calling jumpWhoLoveMe.
     */
    private final BCBaseActivity mBcontext;


    public PairingLittleHelperAdapter(Context context,ArrayList<Message> list,BCBaseActivity mcontext){
        this.context = context;
        this.list = list;
        this.mBcontext = mcontext;
    }


    @Override
    public MyViewhorder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the layout params on the item's XML root are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.pairing_little_helper_ada_item,null);
        MyViewhorder myViewhorder = new MyViewhorder(view);

       myViewhorder.tv_little_helper_date = view.findViewById(R.id.tv_little_helper_date);
       myViewhorder.tv_me_inf_ada_content = view.findViewById(R.id.tv_me_inf_ada_content);

        return myViewhorder;
    }

    @Override
    public void onBindViewHolder(MyViewhorder holder, int position) {

        // A null message binds nothing, so a recycled row keeps whatever it showed before.
        Message message = list.get(position);
        if(message != null){

            holder.tv_little_helper_date.setText(message.getCreateDate());
            String content = message.getContent();
            if(!StringUtils.isEmpty(content)){
                holder.tv_me_inf_ada_content.setText(Html.fromHtml(content));
                // Without LinkMovementMethod, the TextView does not dispatch taps to the clickable
                // spans.
                holder.tv_me_inf_ada_content.setMovementMethod(LinkMovementMethod.getInstance());
                // Adds 0.5 pixels and multiplies the line height by 1.5.
                holder.tv_me_inf_ada_content.setLineSpacing(0.5f,1.5f);

                try {

                    // The text is read back from the view because setting a movement method makes
                    // the TextView hold its text as a Spannable, which lets the spans be edited in
                    // place below.
                    CharSequence text = holder.tv_me_inf_ada_content.getText();
                    if (text instanceof Spannable) {


                        Spannable spBuilder = (Spannable) text;

                        // 将URLSpan替换为RedirectURLSpan，以便自行处理点击
                        URLSpan[] urlSpans = spBuilder.getSpans(0, text.length(), URLSpan.class);
                        for (URLSpan urlSpan : urlSpans) {
                            // Start and end are read before removeSpan, because after removal the
                            // span no longer has a position in the text.
                            int start = spBuilder.getSpanStart(urlSpan);
                            int end = spBuilder.getSpanEnd(urlSpan);
                            spBuilder.removeSpan(urlSpan);
                            urlSpan = new RedirectURLSpan(urlSpan.getURL());
                            // The replacement covers exactly the original link range, so the
                            // visible link text is unchanged and only the click target differs.
                            spBuilder.setSpan(urlSpan, start, end, 0);
                            String url =urlSpan.getURL();
                            if(isResetUrlColor(url)){
                                NewClickableSpan newClickableSpan = new NewClickableSpan();
                                spBuilder.setSpan(newClickableSpan , start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }

                        // Sets the edited spans back on the view so the replacements take effect.
                        holder.tv_me_inf_ada_content.setText(spBuilder);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Placeholder shown when the message has no content.
                holder.tv_me_inf_ada_content.setText("Hello");
            }
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * 那些url需要特殊处理
     * @param url
     * @return
     */
    private boolean isResetUrlColor(String url){
        // Null or empty URLs return false before lowercasing, so toLowerCase never runs on null.
        if( StringUtils.isEmpty(url)) return false;
        url=  url.toLowerCase();
        if(url.indexOf("who_like") > -1){
            return true;
        }else{
            return false;
        }
    }



    /**
     * Keeps its own copy of the URL and overrides the default click so navigation goes through
     * mBcontext.
     */
    private class RedirectURLSpan extends URLSpan {
        private String mUrl;
        public RedirectURLSpan(String url) {
            super(url);
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // An empty URL makes the tap do nothing.
            if (!StringUtils.isEmpty(mUrl)) {
                if (mUrl.startsWith("http://") || mUrl.startsWith("https://") || mUrl.startsWith("")) {
                    mBcontext.showWebViewActivity(mUrl, "");
                } else {

                    // Uses the same case-insensitive "who_like" test as isResetUrlColor.
                    if(mUrl.toLowerCase().indexOf("who_like") > -1){
                        mBcontext.jumpWhoLoveMe();
                    }
                }
            }
        }
    }

    /**
     * Has no click action; it exists only to set the paint colour of the range it covers.
     */
    private class NewClickableSpan extends ClickableSpan{
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(""));
        }
    }

    /**
     * Its fields are filled in onCreateViewHolder, not in this constructor.
     */
    public class MyViewhorder extends RecyclerView.ViewHolder{

            TextView tv_little_helper_date;//时间
            TextView tv_me_inf_ada_content;//私信内容
        public MyViewhorder(@NonNull View itemView) {
            super(itemView);
        }
    }




}
