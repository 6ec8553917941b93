/*
 * RadioGroup with one equal-width radio button per PayMethod, laid out in enum order. On a checked
 * change it looks up the method from the button's tag and updates currentMethod. The listener
 * hears only changes made by touch, because setCurrentMethod raises the selecting flag around its
 * own check call. Methods can also be hidden with GONE.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yr.cdread.enums.PayMethod;

import java.util.EnumMap;
import java.util.Map;

/**
 * Pay-method picker: one radio button per PayMethod. Picking one by hand tells the change
 * listener; a method the server disables can be hidden.
 */
public class PayMethodView extends RadioGroup {

    public interface MethodChangeListener {
        void onMethodChanged(PayMethod method);
    }

    /**
     * Maps each method to its button so that code can check or hide a button by method. EnumMap
     * keeps the entries in enum order.
     */
    private final Map<PayMethod, RadioButton> buttons = new EnumMap<>(PayMethod.class);
    private PayMethod currentMethod;
    private MethodChangeListener methodChangeListener;
    /**
     * True only while setCurrentMethod runs check, which calls the checked-change listener before
     * it returns.
     */
    private boolean selecting;

    public PayMethodView(Context context) {
        this(context, null);
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (PayMethod method : PayMethod.values()) {
            RadioButton button = new RadioButton(context);
            // RadioGroup tracks the checked button by id, so each button needs a unique generated
            // id.
            button.setId(View.generateViewId());
            button.setText(method.name);
            button.setTag(method);
            // Width 0 with weight 1 splits the row evenly; for example, three methods in 300 px
            // get 100 px each.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.put(method, button);
        }
        setOnCheckedChangeListener((group, checkedId) -> {
            View checked = findViewById(checkedId);
            // clearCheck reports id -1, which finds no view, so currentMethod keeps its last
            // value.
            if (checked == null) {
                return;
            }
            currentMethod = (PayMethod) checked.getTag();
            if (!selecting && methodChangeListener != null) {
                methodChangeListener.onMethodChanged(currentMethod);
            }
        });
    }

    public void setMethodChangeListener(MethodChangeListener listener) {
        this.methodChangeListener = listener;
    }

    public PayMethod getCurrentMethod() {
        return currentMethod;
    }

    /**
     * Selects the method from code; the change listener is not told.
     */
    public void setCurrentMethod(PayMethod method) {
        selecting = true;
        check(buttons.get(method).getId());
        selecting = false;
        // Assigned again after check, so currentMethod holds the method even when the button was
        // already checked and check fired no callback.
        currentMethod = method;
    }

    public void selectMethod(PayMethod method) {
        setCurrentMethod(method);
    }

    /**
     * Hides a method the server has turned off.
     */
    public void hideMethod(PayMethod method) {
        buttons.get(method).setVisibility(View.GONE);
    }

    public void enableMethod(PayMethod method) {
        hideMethod(method);
    }
}
