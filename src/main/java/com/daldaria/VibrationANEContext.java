/*
 * Ties a context's lifecycle to its main controller: the constructor hands type, controller and
 * function names to the base class, and disposing the context also disposes the controller.
 */
package com.daldaria;

import com.daldaria.frekotlin.FreKotlinContext;
import com.daldaria.frekotlin.FreKotlinMainController;

public class VibrationANEContext extends FreKotlinContext {
    private final FreKotlinMainController controller;

    public VibrationANEContext(String contextType, FreKotlinMainController controller, String[] functions) {
        super(contextType, controller, functions);
        this.controller = controller;
    }

    @Override
    public void dispose() {
        // The base context is released first, then the controller it was built with.
        super.dispose();
        controller.dispose();
    }
}
