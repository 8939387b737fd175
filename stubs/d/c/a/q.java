// Stand-in for Firebase JobDispatcher's job parameters type, under the name the project calls it by.
package d.c.a;

public interface q {
}
