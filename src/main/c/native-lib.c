/*
 * native-lib: LocationRangeFilter.resultFromJNI. The data (res/raw/adu) holds one line per
 * species in import order, each line its range points as "lat,lon" pairs separated by ';'.
 * The result lists the 0-based line numbers of the species with a range point within 100 km of
 * the given place, '|'-separated, then '#', then those within 30 km.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define EARTH_RADIUS_KM 6371.0

static double distance_km(double lat1, double lon1, double lat2, double lon2)
{
    double rad = M_PI / 180.0;
    double dlat = (lat2 - lat1) * rad, dlon = (lon2 - lon1) * rad;
    double a = sin(dlat / 2) * sin(dlat / 2)
               + cos(lat1 * rad) * cos(lat2 * rad) * sin(dlon / 2) * sin(dlon / 2);
    return 2 * EARTH_RADIUS_KM * atan2(sqrt(a), sqrt(1 - a));
}

/* Nearest distance from the place to a point of the line [start, end), or -1 without points. */
static double nearest_km(const char *start, const char *end, double lat, double lon)
{
    double nearest = -1;
    const char *p = start;
    while (p < end) {
        char *after;
        double point_lat = strtod(p, &after);
        if (after == p || after >= end || *after != ',') {
            break;
        }
        p = after + 1;
        double point_lon = strtod(p, &after);
        if (after == p) {
            break;
        }
        double d = distance_km(lat, lon, point_lat, point_lon);
        if (nearest < 0 || d < nearest) {
            nearest = d;
        }
        p = after;
        while (p < end && *p != ';') {
            p++;
        }
        p++;
    }
    return nearest;
}

static void append(char **list, size_t *length, int index)
{
    char item[16];
    int n = snprintf(item, sizeof item, "%s%d", *length ? "|" : "", index);
    *list = realloc(*list, *length + n + 1);
    memcpy(*list + *length, item, n + 1);
    *length += n;
}

JNIEXPORT jstring JNICALL
Java_com_rennevel_newmans_Utility_LocationRangeFilter_resultFromJNI(JNIEnv *env, jobject thiz,
        jbyteArray data, jfloat latitude, jfloat longitude)
{
    jsize size = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    const char *text = (const char *) bytes, *end = text + size;
    char *range100 = calloc(1, 1), *range30 = calloc(1, 1);
    size_t length100 = 0, length30 = 0;
    int index = 0;

    for (const char *line = text; line < end; index++) {
        const char *line_end = memchr(line, '\n', end - line);
        if (!line_end) {
            line_end = end;
        }
        double nearest = nearest_km(line, line_end, latitude, longitude);
        if (nearest >= 0 && nearest <= 100) {
            append(&range100, &length100, index);
            if (nearest <= 30) {
                append(&range30, &length30, index);
            }
        }
        line = line_end + 1;
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);

    char *result = malloc(length100 + length30 + 2);
    strcpy(result, range100);
    strcat(result, "#");
    strcat(result, range30);
    jstring answer = (*env)->NewStringUTF(env, result);
    free(range100);
    free(range30);
    free(result);
    return answer;
}
