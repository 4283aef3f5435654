package com.dranenex.banlayan.Utils;

import com.dranenex.banlayan.Models.Alarm;

import java.util.List;

/**
 * Sorts alarms in place by time of day, ascending; alarms with equal times end up in no guaranteed
 * order.
 */
public class QuickSort {

    static int partition(List<Alarm> arr, int low, int high)
    {
        // The last element is the pivot; elements less than or equal to it are moved left of index
        // i+1.
        int pivot = getMinutesOfDay(arr.get(high));

        int i = (low-1); // index of smaller element
        for (int j=low; j<high; j++)
        {
            // If current element is smaller than or
            // equal to pivot
            if (getMinutesOfDay(arr.get(j)) <= pivot)
            {
                i++;

                // swap arr[i] and arr[j]
                Alarm temp = arr.get(i);
                arr.set(i,arr.get(j));
                arr.set(j,temp);
            }
        }

        // swap arr[i+1] and arr[high] (or pivot)
        Alarm temp = arr.get(i+1);
        arr.set(i+1,arr.get(high));
        arr.set(high,temp);

        return i+1;
    }
    private static int getMinutesOfDay(Alarm a){
       return a.getHour()*60+a.getMinute();
    }
    static void sort(List<Alarm> arr, int low, int high)
    {
        if (low < high)
        {
            /* pi is partitioning index, arr[pi] is
              now at right place */
            int pi = partition(arr, low, high);

            // Recursively sort elements before
            // partition and after partition
            sort(arr, low, pi-1);
            sort(arr, pi+1, high);
        }
    }


    public static void sort(List<Alarm> arr)
    {
        // An empty list gives high = -1, so low < high fails and nothing is sorted.
        sort(arr, 0, arr.size()-1);
    }
}
