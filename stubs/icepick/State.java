// Stand-in for Icepick (frankiesardo/icepick, not served): marks a field saved in the instance
// state; the tree holds the generated `$$Icepick` classes by hand.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
