/*
 * Shows stored history messages in a RecyclerView and lets each row reopen its contact in WhatsApp
 * or the SMS app. The list given to the constructor is held directly and read by position during
 * binding. removeItem deletes a row from both the database and that list. The type tag stored by
 * MessageActivity.saveData, "Wh" or "SMS", decides both the row icon and which app a tap on the
 * icon opens.
 */
package direct.messages.easy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import direct.messages.easy.R;
import direct.messages.easy.activities.HomeActivity;
import direct.messages.easy.databaseHelper.AppDatabase;
import direct.messages.easy.model.HistoryMessage;

import java.util.List;

public class HistoryMessageAdapter extends RecyclerView.Adapter<HistoryMessageAdapter.ViewHolder> {
    private List<HistoryMessage> historyMessages;
    private Context context;

    public HistoryMessageAdapter(Context context, List<HistoryMessage> historyMessages) {
        this.context = context;
        this.historyMessages = historyMessages;
    }

    @Override
    public int getItemCount() {
        return historyMessages.size();
    }


    @Override
    public HistoryMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One animation is loaded for each created holder and set on both the new row and the
        // parent RecyclerView.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_view_left_in);
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_history, parent, false);
        itemView.setAnimation(animation);
        HistoryMessageAdapter.ViewHolder viewHolder = new HistoryMessageAdapter.ViewHolder(itemView);
        parent.setAnimation(animation);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String phoneNo = historyMessages.get(position).getPhoneNo();
        final String message = historyMessages.get(position).getMessage();
        final String type = historyMessages.get(position).getType();
        final String date = historyMessages.get(position).getDate();
        holder.tvMessagePhoneNumber.setText(phoneNo);
        holder.tvHistoryMessage.setText(message);
        holder.tvMessageDate.setText(date);


        // Visibility is only ever set to VISIBLE here, and only for a message with non-space text.
        // A blank message leaves the view as the layout defines it.
        if (!message.trim().isEmpty()) {
            holder.tvHistoryMessage.setVisibility(View.VISIBLE);
            holder.tvHistoryMessage.setText(message);
        }
        // Only the SMS icon is set in code; other types keep the image from the layout.
        if(type.equals("SMS")){holder.ivMessageIcon.setImageResource(R.drawable.sms);}
        holder.ivMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Any type other than "Wh" goes to the SMS app, and neither path carries
                        // the stored message text.
                        if(type.equals("Wh"))openWhatsapp(phoneNo);
                        else openSMS(phoneNo);

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessagePhoneNumber, tvHistoryMessage,tvMessageDate;
        ImageView ivMessageIcon;


        ViewHolder(View itemView) {
            super(itemView);
            tvMessagePhoneNumber = itemView.findViewById(R.id.tvMessagePhoneNumber);
            tvHistoryMessage = itemView.findViewById(R.id.tvHistoryMessage);
            tvMessageDate = itemView.findViewById(R.id.tvMessageDate);
            ivMessageIcon = itemView.findViewById(R.id.ivMessageIcon);
        }

        /**
         * Deletes from the database first, then from the held list, then notifies so the row
         * animates out. The position must be a current index into historyMessages, or get throws.
         */
        public void removeItem(int position) {
            HistoryMessage historyMessage = historyMessages.get(position);
            AppDatabase.getAppDatabase(context).messageDao().delete(historyMessage);
            historyMessages.remove(position);
            notifyItemRemoved(position);
        }


    }

    public void openWhatsapp(String phoneNo) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the phone number goes into the link, so WhatsApp opens the chat with no text filled
        // in. If no app resolves the intent, nothing happens.
        String url = "https://api.whatsapp.com/send?phone=" + phoneNo;
        intent.setPackage("com.whatsapp");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(packageManager) != null)
            context.startActivity(intent);
    }

    private void openSMS(String phoneNo) {
        String TAG = HomeActivity.class.getSimpleName();
        // Same smsto form as MessageActivity.shareToSMS but without an sms_body extra. A failure
        // to resolve is logged under the HomeActivity tag.
        final String smsNumber = String.format("smsto: %s",phoneNo);
        final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(smsNumber));
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        } else {
            Log.e(TAG, "Can't resolve app for ACTION_SENDTO Intent.");
        }
    }


}
