package sk.talberel.fairytale.activities;

/**
 * Has no members. GroceryListAdapter names it as the target of a row tap.
 */
public class AddGroceryActivity {
}
