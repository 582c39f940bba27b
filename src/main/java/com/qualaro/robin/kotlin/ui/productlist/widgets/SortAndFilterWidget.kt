/*
 * Hosts the sort and filter buttons of a product list: the sort button opens a dialog that lists
 * sort options from a SortAdapter, and choosing one dismisses the dialog and hands the option to
 * the caller. Filter state lives in the static lists on FilterActivity, which this widget empties
 * on creation and later reads to show or hide the applied-filter action and indicator. Callers set
 * the sort options with setSortOptions before attaching the selection callback with
 * setOnSortSelected, since the callback is bound to whichever adapter exists at that moment.
 */
package com.qualaro.robin.kotlin.ui.productlist.widgets

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualaro.model.FilterOption
import com.qualaro.robin.activity.FilterActivity
import databinding.SortAndFilterWidgetBinding
import app.zenravan.TranslationUtils
import app.home.SortOptions
import app.sort.SortAdapter
import translations.Translations

class SortAndFilterWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val binding: SortAndFilterWidgetBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.template_sort_and_filter_widget, this, true
    )   
    /**
     * Created once in init and reused by every showSortDialog call, which gives it a fresh view
     * each time.
     */
    private var dialogBuilder: AlertDialog.Builder? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var sortDialog: AlertDialog? = null
    /**
     * Starts with the default options in init; setSortOptions replaces it with a new adapter,
     * which does not carry over a listener set earlier.
     */
    private var sortAdapter: SortAdapter?


    init {
        dialogBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        bottomSheet = BottomSheetDialog(context)
        sortAdapter = SortAdapter(SortOptions().defaultSortOptions())
        setButtonTexts()
        setSortButtonListener()
        initFilterLists()
    }

    private fun initFilterLists() {
        // Replaces the shared lists with empty ones, so creating this widget clears any applied
        // filters stored there, and updateFilterVisibility then hides the filter action until they
        // are filled again.
        FilterActivity.appliedFilters = java.util.ArrayList()
        FilterActivity.appliedFilterValues = java.util.ArrayList()
    }

    private fun setButtonTexts() {
        binding.sortTitle.text= TranslationUtils.getTextOrDefault(Translations.sortButtonTitle(),resources.getString(R.string.sort_button_title))
        binding.filterTitle.text= TranslationUtils.getTextOrDefault(Translations.filterButtonTitle(),resources.getString(R.string.filter_button_title))

    }

    private fun showSortDialog() {
        dialogBuilder?.apply {
            val dialogView = LayoutInflater.from(this@SortAndFilterWidget.context).inflate(R.layout.template_bottom_sheet_list, null)
            setView(dialogView)
            val rvSorView = dialogView.findViewById<RecyclerView>(R.id.rvSortView)
            rvSorView?.apply {
                adapter = sortAdapter
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
            // A new dialog is built on each tap and kept in a field so the sort callback can
            // dismiss it.
            sortDialog = create()
            sortDialog?.apply {
                show()
            }
        }
    }

    private fun setSortButtonListener() {
        binding.sortButton.setOnClickListener {
            onSortButtonClick(this,it)
        }
    }

    private fun onSortButtonClick(widget: SortAndFilterWidget, it: View) {
        widget.showSortDialog()
    }

    fun setSortOptions(sortOrderField:String?, sortOrderDirection:String?){
        sortAdapter= SortAdapter(SortOptions().loadSortOptions(sortOrderField,sortOrderDirection))
    }

    fun setOnSortSelected(onClick: (FilterOption) -> Unit){
            sortAdapter?.apply {
                setSortClickListener(object :SortAdapter.SortClickListener{
                    override fun onSortSelected(sort: FilterOption?) {
                        // A null selection is ignored: nothing is dismissed and the callback is
                        // not run.
                        sort ?: return
                        bottomSheet?.dismiss()
                        sortDialog?.dismiss()
                        onClick(sort)
                    }
                })
            }
    }

    private fun onDialogApply(onClick: Function0<Unit>,view: View){
        onClick()
    }

    fun setApplyListener(onClick: Function0<Unit>){
        binding.appliedFilterAction.setOnClickListener {
            onDialogApply(onClick,it)
        }
        binding.filterTitle.setOnClickListener { onDialogApply(onClick, it) }

    }

    fun updateFilterVisibility() {
        // Both views are shown only when the list is non-null and has at least one entry; a null
        // or empty list hides both.
        if (FilterActivity.appliedFilters == null || FilterActivity.appliedFilters!!.isEmpty()) {
            binding.appliedFilterAction.visibility = View.GONE
            binding.appliedFilterIndicator.visibility = View.GONE
        } else {
            binding.appliedFilterAction.visibility = View.VISIBLE
            binding.appliedFilterIndicator.visibility = View.VISIBLE
        }
    }
}
