/*
 * Shows request cards in a RecyclerView and turns a tap on a card into an accept-or-deny dialog.
 * Each row shows the user name and the mobile number behind a fixed "+91" prefix. Picking an
 * option sends a local broadcast through the Homepage context, with action "accepted" or "deny"
 * and the request id as a string extra. It then dismisses the dialog and hides that card's appbar
 * layout.
 */
package com.pelnofen.Newrequest

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnofen.Home.Homepage
import com.pelnofen.R
import com.pelnofen.getrequest.Data

class NewRequestadapter(

    private var requests:  List<Data>,
    var homepage: Homepage
) :   RecyclerView.Adapter<NewRequestadapter.MyViewHolder>() {

    /**
     * Shared by all rows and overwritten on each tap, so it always holds the most recently created
     * dialog, which the option listeners dismiss.
     */
    var alertDialog: AlertDialog? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.newrequest, parent, false)
        return MyViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val request = requests[position]
        holder.name.text = request.userName
        holder.mobile.text = " Mob. "+"+91 " +request.mobileNo
        holder.appbar.visibility = View.VISIBLE

        holder.itemView.setOnClickListener(View.OnClickListener {
            Log.e("iditem", request.id.toString())
            Log.e("postion", request.toString())

            val builder: AlertDialog.Builder = AlertDialog.Builder(homepage)
            // Inflated with no parent because setView below places it inside the dialog's own
            // container.
            val view: View = LayoutInflater.from(homepage).inflate(R.layout.request_dialog, null)
            val accepted: TextView = view.findViewById(R.id.accepted)
            val deny: LinearLayout = view.findViewById(R.id.deny)
            accepted.setOnClickListener {
                val intent = Intent("accepted")
                intent.putExtra("acceptedId",request.id.toString())
                LocalBroadcastManager.getInstance(homepage).sendBroadcast(intent)
                alertDialog!!.dismiss()
                // Only hides this card; the item stays in requests, and each bind shows the
                // card again.
                holder.appbar.visibility = View.GONE
            }
            deny.setOnClickListener {
                val intent = Intent("deny")
                intent.putExtra("denyId",request.id.toString())
                LocalBroadcastManager.getInstance(homepage).sendBroadcast(intent)
                alertDialog!!.dismiss()
                holder.appbar.visibility = View.GONE
            }

            builder.setView(view)
            // The option listeners read alertDialog only when clicked, so assigning it after
            // wiring them still lets them dismiss this dialog.
            alertDialog = builder.create()
            alertDialog!!.show()

        })
    }


    override fun getItemCount(): Int {

        return requests.size
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var name: TextView = view.findViewById(R.id.titaltv)
        var mobile: TextView = view.findViewById(R.id.mob)
        var appbar: RelativeLayout = view.findViewById(R.id.appbar)


    }


}
