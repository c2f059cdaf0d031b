package lime.taxi.key.lib.ngui.address;

import android.text.TextUtils;

import java.util.Objects;

import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress;
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress;
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;

import res.DrawableRes;

/**
 * An address from the taxi server's own address base, known to the server by its idx. Its type is
 * "building" here; "place" and "city" entries are LimePlaceAddress and LimeCityAddress (see
 * create). The user's comment (entrance, landmark) is sent with the idx. Lime addresses are
 * preferred when the closest history address is picked.
 */
public class LimeAddress implements Address {

    public static final String TYPE_BUILDING = "building";
    public static final String TYPE_PLACE = "place";
    public static final String TYPE_CITY = "city";

    /**
     * An entry of the server's address base.
     */
    public static class Info {
        private final int idx;
        private final String type;
        private final String name;
        private final String secondLine;
        private final String secondLineOrgs;
        private final boolean hasDetail;
        private final ParamPoint point;

        /**
         * @param name           first line, e.g. street and house
         * @param secondLine     second line, e.g. the locality
         * @param secondLineOrgs organisations at the address, shown instead of secondLine when set
         * @param hasDetail      whether the server has detail entries (entrances, terminals) for it
         * @param point          may be null
         */
        public Info(int idx, String type, String name, String secondLine, String secondLineOrgs,
                    boolean hasDetail, ParamPoint point) {
            this.idx = idx;
            this.type = type;
            this.name = name;
            this.secondLine = secondLine;
            this.secondLineOrgs = secondLineOrgs;
            this.hasDetail = hasDetail;
            this.point = point;
        }

        /**
         * A building from an address list reply, whose serAddress is a SerializedLimeAddress.
         */
        public Info(ParamAddressInfo info) {
            this(((SerializedLimeAddress) info.getSerAddress()).getIdx(), TYPE_BUILDING,
                    info.getAddress(), null, null, false, info.getCoord());
        }

        public int getIdx() {
            return idx;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getSecondLine() {
            return secondLine;
        }

        public String getSecondLineOrgs() {
            return secondLineOrgs;
        }

        public boolean getHasDetail() {
            return hasDetail;
        }

        public ParamPoint getPoint() {
            return point;
        }
    }

    private final Info info;
    private String comment;

    public LimeAddress(Info info) {
        this(info, null);
    }

    public LimeAddress(Info info, String comment) {
        this.info = info;
        this.comment = comment;
    }

    /**
     * The kind that matches info's type: LimePlaceAddress for "place", LimeCityAddress for "city",
     * LimeAddress otherwise.
     */
    public static LimeAddress create(Info info, String comment) {
        if (TYPE_PLACE.equals(info.getType())) {
            return new LimePlaceAddress(info, comment);
        }
        if (TYPE_CITY.equals(info.getType())) {
            return new LimeCityAddress(info, comment);
        }
        return new LimeAddress(info, comment);
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Same as getInfo.
     */
    public Info getAddressInfo() {
        return info;
    }

    /**
     * Same as getInfo.
     */
    public Info getData() {
        return info;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Same as toSerialized.
     */
    public SerializedLimeAddress getSerialized() {
        return toSerialized();
    }

    /**
     * Title is the name; the subtitle is the organisations when known, else the second line.
     */
    @Override
    public DisplayAddress toDisplayAddress() {
        String second = !TextUtils.isEmpty(info.getSecondLineOrgs()) ? info.getSecondLineOrgs()
                : nonNull(info.getSecondLine());
        String name = nonNull(info.getName());
        String details = TextUtils.isEmpty(info.getSecondLine()) ? name : name + ", " + info.getSecondLine();
        return new DisplayAddress(DrawableRes.addressIcon, "", name, second, details);
    }

    @Override
    public ParamPoint getPoint() {
        return info.getPoint();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isPreferred() {
        return true;
    }

    @Override
    public String getFlat() {
        return comment;
    }

    @Override
    public StoreSerializedAddress toStoreSerialized() {
        return new StoreSerializedCustomAddress(toSerialized());
    }

    @Override
    public SerializedLimeAddress toSerialized() {
        return new SerializedLimeAddress(info.getIdx(), comment);
    }

    @Override
    public LimeAddress clone() {
        return create(info, comment);
    }

    static String nonNull(String s) {
        return s != null ? s : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LimeAddress that = (LimeAddress) o;
        return info.getIdx() == that.info.getIdx() && Objects.equals(comment, that.comment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(info.getIdx(), comment);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{idx=" + info.getIdx() + ", type='" + info.getType()
                + "', name='" + info.getName() + "', comment='" + comment + "'}";
    }
}
