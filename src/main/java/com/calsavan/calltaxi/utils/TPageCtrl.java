/*
 * Keeps a static list of page fragments in step with the activity's fragment back stack, and
 * pushes, swaps or pops pages in one container. addFragment hides the current top page, adds the
 * new one with its own back-stack entry and appends it to the list. backFragment pops the back
 * stack, drops the list's last element and resumes the new top. replaceFragment pops one page
 * before adding. The list is shared static state, so page changes must go through these methods to
 * keep it matching the back stack.
 */
package com.calsavan.calltaxi.utils;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.ArrayList;

public class TPageCtrl
{
    private static int MAIN_LAYOUT_ID = R.id.flAm_mainLayout;
    /**
     * Pages in push order; the last element is the visible page, and the list size is the depth
     * that backFragment and replaceFragment test.
     */
    private static ArrayList<TBaseFragment> arrFragments = new ArrayList<TBaseFragment>();

    /**
     * Time in ms of the last exit hint; starting at 0 makes the first back press on the last page
     * show the hint.
     */
    private static long lastBack = 0;

    public static void init()
    {
        arrFragments.clear();
    }

    /*
     * slide_left_in   进入动画
     * slide_left_out	退出动画
     * slide_right_in	回退进入动画
     * slide_right_out	回退退出动画
     * 
     */
    
    public static TBaseFragment getLastFragment()
    {
    	TBaseFragment res = null;
    	
    	int size = arrFragments.size();
    	if(size >= 1)
    	{
    		res = arrFragments.get(size - 1);
    	}
       
        return res;
    }

    public synchronized static void addFragment(TBaseFragment fragment)
    {
        addFragment(fragment, true);
    }

    public synchronized static void addFragment(TBaseFragment fragment, boolean haveAnim)
    {
        // A null page is logged and skipped, so neither the list nor the back stack changes.
        if (fragment == null)
        {
            TTools.javaErr();
            return;
        }
        FragmentManager fm = TGlobalData.activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        TBaseFragment lastFragment = getLastFragment();
        if (haveAnim)
            transaction.setCustomAnimations(R.anim.slide_left_in,
                    R.anim.slide_left_out, R.anim.slide_right_in,
                    R.anim.slide_right_out);
        if (lastFragment != null)
        {
            // The old top is hidden and paused, not removed, so it keeps its views and can be
            // shown again when this page is popped.
            lastFragment.onTPause();
            transaction.hide(lastFragment);
        }

        transaction.add(MAIN_LAYOUT_ID, fragment, fragment.getSfTag());
        // One back-stack entry per add lets the single popBackStack in backFragment undo exactly
        // this transaction.
        transaction.addToBackStack(fragment.getSfTag());
        transaction.commitAllowingStateLoss();
        arrFragments.add(fragment);
    }

    /**
     * Keeps the depth unchanged by popping the top page first. The only page is popped too,
     * without the exit hint of backFragment.
     */
    public synchronized static void replaceFragment(TBaseFragment fragment)
    {
        // Example: with three pages, backFragment pops to two and addFragment brings the depth
        // back to three; with no pages, the new page is just added.
        if (arrFragments.size() > 1)
        {
            backFragment();
        }
        else if (arrFragments.size() == 1)
        {
            TGlobalData.activity.getFragmentManager().popBackStack();
            arrFragments.clear();
        }
        addFragment(fragment);
    }

    public synchronized static void backFragment()
    {
        backFragment(true);
    }

    public synchronized static void backFragment(boolean havaAnim)
    {
        try
        {

            if (arrFragments.size() <= 1)
            {
                // Two presses within 3000 ms quit: a press at 10000 ms shows the hint and stores
                // the time, one at 12000 ms (gap 2000) finishes the activity, while one at 14000
                // ms (gap 4000) only shows the hint again.
                if (System.currentTimeMillis() - lastBack > 3000)
                {
                    ToastUtils.getInstance().showToast("再按一次退出");
                    lastBack = System.currentTimeMillis();
                }
                else
                {
                    TGlobalData.activity.finish();
                    TTools.quitPro();
                }
                return;
            }
            FragmentManager fm = TGlobalData.activity.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (havaAnim)
                transaction.setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_left_out, R.anim.slide_right_in,
                        R.anim.slide_right_out);

            fm.popBackStack();
            transaction.commitAllowingStateLoss();

            // The list's top is dropped to match the popped entry before the page below is looked
            // up.
            TBaseFragment lastFragment = getLastFragment();
            if (lastFragment != null)
            {
                arrFragments.remove(lastFragment);
            }
            lastFragment = getLastFragment();
            if (lastFragment != null)
            {
                lastFragment.onTResume();
                transaction.show(lastFragment);
            }

        }
        catch (Exception e)
        {
            TTools.javaErr(e);
        }

    }

}
