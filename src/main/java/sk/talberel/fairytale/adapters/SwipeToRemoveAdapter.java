/*
 * Lets swipe handlers delete an adapter's row and reach its context.
 */
package sk.talberel.fairytale.adapters;

import android.content.Context;

public interface SwipeToRemoveAdapter {
   void removeItem(int position);

   Context getContext();
}
