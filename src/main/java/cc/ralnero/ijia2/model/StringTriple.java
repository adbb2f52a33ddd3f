/*
 * Mutable holder for three independent strings. Each one stays null until its setter is called,
 * since only the default constructor exists.
 */
package cc.ralnero.ijia2.model;

public class StringTriple {
    private String first;
    private String second;
    private String third;

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
