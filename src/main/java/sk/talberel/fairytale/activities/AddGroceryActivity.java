package sk.talberel.fairytale.activities;

/**
 * Has no members, and nothing in these files uses it.
 */
public class AddGroceryActivity {
}
