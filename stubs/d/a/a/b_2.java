// Stand-in for the dialog library's button kinds, under the name the project calls them by.
package d.a.a;

public enum b_2 {
    POSITIVE, NEUTRAL, NEGATIVE
}
