/*
 * Registers a gadget, marked by the Gadget annotation with status 2, that supplies its own
 * drawable as its icon to BaseGadget.
 */
package ir.nordetro.civilservices.gadgets.loanCalculator;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.Gadget;

@Gadget(status = 2)
public class LoanCalculatorGadget extends BaseGadget {

    public LoanCalculatorGadget() {

    }

    @Override
    protected int getIcon() {
        return R.drawable.gadget_loancalculator_ic;
    }
}
