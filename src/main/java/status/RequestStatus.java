/*
 * Two request statuses, PARENT and SUBSIDIARY, each carrying fixed descriptive text returned by
 * getInfo.
 */
package status;

public enum RequestStatus {
    PARENT("Опровержение выполнения. Создана новая заявка"),
    SUBSIDIARY("Рассматривается в рамках опровержения выполнения исходной заявки");

    private final String info;

    private RequestStatus(String info) {
        this.info = info;
    }

    public final String getInfo() {
        return this.info;
    }
}
