/*
 * Maps the reverse geocoder's JSON answer: a status at the top, and result.pois, the list of
 * places near the asked point. Each place has a name, an address and a point. A caller checks
 * status and then walks getResult().getPois(). Either of these stays null when its key is absent,
 * since Java leaves unset object fields null.
 */
package com.melrario.forum.entity.pai;

import java.util.List;

/**
 * The reverse geocoder's answer: status, and the places (POIs) near the asked point.
 */
public class PaiLocationPoiEntity {
    private int status;
    private ResultEntity result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Shares its name with the app's common ResultEntity base class but is unrelated to it; where
     * both are imported, write PaiLocationPoiEntity.ResultEntity.
     */
    public static class ResultEntity {
        private List<PoisEntity> pois;

        public List<PoisEntity> getPois() {
            return pois;
        }

        public void setPois(List<PoisEntity> pois) {
            this.pois = pois;
        }

        public static class PoisEntity {
            private String name;
            private String addr;
            /**
             * May be null like the other object fields, so check it before reading x and y.
             */
            private PointEntity point;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public PointEntity getPoint() {
                return point;
            }

            public void setPoint(PointEntity point) {
                this.point = point;
            }

            /**
             * x is the longitude, y the latitude.
             */
            public static class PointEntity {
                /**
                 * Doubles, while Pai_PublishEntity keeps longitude and latitude as strings, so a
                 * chosen place's point has to be converted to fill a draft.
                 */
                private double x;
                private double y;

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }
            }
        }
    }
}
