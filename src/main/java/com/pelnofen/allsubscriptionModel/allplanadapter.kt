/*
 * Binds each plan to a row and tracks one checked position for the whole list. A click records the
 * new position, rebinds the previously checked row so it shows unchecked, and broadcasts the
 * plan's id and amount as strings.
 */
package com.pelnofen.allsubscriptionModel

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnofen.R

/**
 * One row a plan; checking a plan unchecks the others and tells AllPlans through the local
 * broadcast "radioDatalist".
 */
class allplanadapter(private val plans: ArrayList<Data>, var allPlans: AllPlans) :
    RecyclerView.Adapter<allplanadapter.MyViewHolder>() {
    /**
     * -1 means no plan is checked. Because onBindViewHolder recomputes each row from this value,
     * the choice survives row recycling.
     */
    var checkedPosition = -1

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var planname: RadioButton = view.findViewById(R.id.planname)
        var description: TextView = view.findViewById(R.id.plandescription)
        var amount: TextView = view.findViewById(R.id.planamount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.allplanitem, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val plan = plans[position]
        holder.planname.text = plan.PlanName
        holder.description.text = plan.Description
        holder.amount.text = "Rs. " + plan.Amount
        // Set on every bind, because recycled views would otherwise keep an earlier row's checked
        // state.
        holder.planname.isChecked = position == checkedPosition
        holder.planname.setOnClickListener {
            val previous = checkedPosition
            // Reads the holder's position at click time, not the bound one, since rows can move
            // after binding. The clicked button checks itself, so only the previous row is
            // rebound; for example, picking row 0 and then row 1 rebinds row 0 unchecked.
            checkedPosition = holder.adapterPosition
            if (previous >= 0) notifyItemChanged(previous)
            val intent = Intent("radioDatalist")
            // Both values are sent as strings; an Amount of 999.0 arrives as "999.0".
            intent.putExtra("itemId", plan.Id.toString())
            intent.putExtra("itemAmount", plan.Amount.toString())
            LocalBroadcastManager.getInstance(allPlans).sendBroadcast(intent)
        }
    }

    override fun getItemCount(): Int {
        return plans.size
    }
}
