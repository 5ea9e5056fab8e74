/*
 * Lists phone accounts in a RecyclerView and shows each one's label with a 1-based SIM number. The
 * number comes from matching the account id against the ICC IDs of the active subscriptions in
 * slots 0 and 1, which are read only when a permission check passes. Taps pass the row position to
 * the listener registered through setOnItemClickListener and are also reported to Sensors Data
 * tracking. The list and context are fixed at construction.
 */
package com.quavafen.callmodule.ui.adapter

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
open class PhoneSelectAdapter(private val mPhoneList: List<PhoneAccountHandle>?, private val mContext: Context) :
    RecyclerView.Adapter<PhoneSelectAdapter.PhoneViewHolder>() {

    /**
     * Fetched once per adapter, from a service name produced by StringDecoder. The cast allows
     * null.
     */
    private val mTelecomManager: TelecomManager? = mContext.getSystemService(StringDecoder.decode("")) as TelecomManager?
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * A null list yields zero rows, so onBindViewHolder is never reached in that case.
     */
    override fun getItemCount(): Int {
        return mPhoneList?.size ?: 0
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        // Both non-null assertions assume that whenever rows exist, the list and the telecom
        // manager are both present.
        val account: PhoneAccountHandle = mPhoneList!![position]
        val phoneAccount = mTelecomManager!!.getPhoneAccount(account)
        val iccId = account.id
        var sim = -1

        // Find the SIM slot whose ICC ID matches this account; stays -1 without permission or match
        val subscriptionManager =
            mContext.getSystemService(StringDecoder.decode("")) as SubscriptionManager
        // checkSelfPermission requires API 23, which is why this method is marked @TargetApi(M).
        if (mContext.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
            val slotZeroInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0)
            val isSlotZeroSameWithSelected =
                slotZeroInfo != null && TextUtils.equals(slotZeroInfo.iccId, iccId)
            // Slot 1 is queried only when slot 0 does not match.
            if (isSlotZeroSameWithSelected) {
                sim = 0
            } else {
                val slotOneInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1)
                val isSlotOneSameWithSelected =
                    slotOneInfo != null && TextUtils.equals(slotOneInfo.iccId, iccId)
                // For example, an account matching slot 1 gives sim = 1 and is displayed as "2".
                // With no match, sim stays -1 and the row displays "0".
                if (isSlotOneSameWithSelected) {
                    sim = 1
                }
            }
        }

        //卡1, 卡2
        holder.mTvPhoneId.text = (sim + 1).toString()
        holder.mTvPhoneType.text = phoneAccount.label

        // The position is captured at bind time. The listener is read at click time, so a listener
        // set after binding still receives clicks, and a null listener is skipped.
        holder.mItemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The view is inflated with attachToRoot false, so RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        return PhoneViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_phone_select, parent, false)
        )
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * The holder looks up the two TextViews and keeps the root view once per inflated row, so
     * binding does no repeated lookups.
     */
    open class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvPhoneId: TextView
        var mTvPhoneType: TextView
        var mItemView: View

        init {
            mTvPhoneId = itemView.findViewById(R.id.tv_phone_id)
            mTvPhoneType = itemView.findViewById(R.id.tv_phone_type)
            mItemView = itemView
        }
    }
}
