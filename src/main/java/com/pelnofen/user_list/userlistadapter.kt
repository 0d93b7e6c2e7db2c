/*
 * Shows each user_list Data entry as a row of the user_list layout in a RecyclerView, and opens
 * DriverTrackingActivity when a row is tapped. RecyclerView calls getItemCount for the row count,
 * onCreateViewHolder to inflate rows, and onBindViewHolder to fill in name and mobile and attach
 * the click listener. The list passed in is read as it is, so the rows reflect that list.
 */
package com.pelnofen.user_list

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.pelnofen.R
import com.pelnofen.locationview.DriverTrackingActivity

class userlistadapter(private val users: List<Data>, var context: Context) :
    RecyclerView.Adapter<userlistadapter.MyViewHolder>() {
    var alertDialog: AlertDialog? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.titaltv)
        var mobile: TextView = view.findViewById(R.id.mob)
        var localaddrece: ImageView = view.findViewById(R.id.localaddrece)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.user_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView only passes positions from 0 until getItemCount, so this index stays within
        // users.
        val user = users[position]
        holder.name.setText(user.UserName)
        // The prefix is fixed text; a MobileNo of "9876543210" shows as "Mob. +91 9876543210".
        holder.mobile.setText("Mob. +91 " + user.MobileNo)
        holder.itemView.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, DriverTrackingActivity::class.java)
            // UserId is sent as a String extra under the key "userId", so the receiving screen
            // must read it as a string; getIntExtra would return its default instead.
            intent.putExtra("userId", user.UserId.toString())
            context.startActivity(intent)
        })
    }


    override fun getItemCount(): Int {
        return users.size
    }
}
