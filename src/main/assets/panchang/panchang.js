/*
 * SyroZa panchang engine. Plain ES5, no network: PanchangEngine runs it in a headless WebView.
 *
 * dharmaLocations()                  → JSON string [{id, name, nameHi}]
 * dharmaPanchang(cityId, epochMillis) → JSON string of that moment's panchang, or null for an
 *                                       unknown city.
 *
 * Sun and moon from the truncated series of Meeus, "Astronomical Algorithms" (ch. 25 and 47;
 * a few arc-minutes), Lahiri (Chitrapaksha) ayanamsa, times as ISO-8601 UTC instants rounded
 * to the minute. Rise and set times are those of the IST calendar day of the given moment.
 */
(function (global) {
  var RAD = Math.PI / 180, DAY = 86400000, IST = 19800000, DELTA_T = 69000;

  var CITIES = [
    ['new-delhi', 'New Delhi', 'नई दिल्ली', 28.6139, 77.2090],
    ['mumbai', 'Mumbai', 'मुंबई', 19.0760, 72.8777],
    ['kolkata', 'Kolkata', 'कोलकाता', 22.5726, 88.3639],
    ['chennai', 'Chennai', 'चेन्नई', 13.0827, 80.2707],
    ['bengaluru', 'Bengaluru', 'बेंगलुरु', 12.9716, 77.5946],
    ['varanasi', 'Varanasi', 'वाराणसी', 25.3176, 82.9739],
    ['ayodhya', 'Ayodhya', 'अयोध्या', 26.7922, 82.1998],
    ['ujjain', 'Ujjain', 'उज्जैन', 23.1765, 75.7885]
  ];

  function names(en, hi) {
    var e = en.split(','), h = hi.split(','), out = [];
    for (var i = 0; i < e.length; i++) out.push({ en: e[i], hi: h[i] });
    return out;
  }
  var TITHI = names(
    'Pratipada,Dwitiya,Tritiya,Chaturthi,Panchami,Shashthi,Saptami,Ashtami,Navami,Dashami,Ekadashi,Dwadashi,Trayodashi,Chaturdashi,Purnima,Amavasya',
    'प्रतिपदा,द्वितीया,तृतीया,चतुर्थी,पंचमी,षष्ठी,सप्तमी,अष्टमी,नवमी,दशमी,एकादशी,द्वादशी,त्रयोदशी,चतुर्दशी,पूर्णिमा,अमावस्या');
  var NAKSHATRA = names(
    'Ashwini,Bharani,Krittika,Rohini,Mrigashira,Ardra,Punarvasu,Pushya,Ashlesha,Magha,Purva Phalguni,Uttara Phalguni,Hasta,Chitra,Swati,Vishakha,Anuradha,Jyeshtha,Mula,Purva Ashadha,Uttara Ashadha,Shravana,Dhanishtha,Shatabhisha,Purva Bhadrapada,Uttara Bhadrapada,Revati',
    'अश्विनी,भरणी,कृत्तिका,रोहिणी,मृगशिरा,आर्द्रा,पुनर्वसु,पुष्य,आश्लेषा,मघा,पूर्वा फाल्गुनी,उत्तरा फाल्गुनी,हस्त,चित्रा,स्वाति,विशाखा,अनुराधा,ज्येष्ठा,मूल,पूर्वाषाढ़ा,उत्तराषाढ़ा,श्रवण,धनिष्ठा,शतभिषा,पूर्वा भाद्रपद,उत्तरा भाद्रपद,रेवती');
  var YOGA = names(
    'Vishkambha,Priti,Ayushman,Saubhagya,Shobhana,Atiganda,Sukarma,Dhriti,Shula,Ganda,Vriddhi,Dhruva,Vyaghata,Harshana,Vajra,Siddhi,Vyatipata,Variyan,Parigha,Shiva,Siddha,Sadhya,Shubha,Shukla,Brahma,Indra,Vaidhriti',
    'विष्कम्भ,प्रीति,आयुष्मान,सौभाग्य,शोभन,अतिगण्ड,सुकर्मा,धृति,शूल,गण्ड,वृद्धि,ध्रुव,व्याघात,हर्षण,वज्र,सिद्धि,व्यतीपात,वरीयान,परिघ,शिव,सिद्ध,साध्य,शुभ,शुक्ल,ब्रह्म,इन्द्र,वैधृति');
  // Seven movable karanas repeat 8 times (half-tithis 1-56); the four fixed ones take 57-59 and 0.
  var KARANA = names(
    'Bava,Balava,Kaulava,Taitila,Garaja,Vanija,Vishti,Shakuni,Chatushpada,Naga,Kimstughna',
    'बव,बालव,कौलव,तैतिल,गर,वणिज,विष्टि,शकुनि,चतुष्पद,नाग,किंस्तुघ्न');
  var MASA = names(
    'Chaitra,Vaishakha,Jyeshtha,Ashadha,Shravana,Bhadrapada,Ashvin,Kartika,Margashirsha,Pausha,Magha,Phalguna',
    'चैत्र,वैशाख,ज्येष्ठ,आषाढ़,श्रावण,भाद्रपद,आश्विन,कार्तिक,मार्गशीर्ष,पौष,माघ,फाल्गुन');

  // Moon longitude terms [D, M, M', F, 1e-6 degrees] (Meeus table 47.A, largest terms).
  var MOON_LON = [
    0, 0, 1, 0, 6288774, 2, 0, -1, 0, 1274027, 2, 0, 0, 0, 658314, 0, 0, 2, 0, 213618,
    0, 1, 0, 0, -185116, 0, 0, 0, 2, -114332, 2, 0, -2, 0, 58793, 2, -1, -1, 0, 57066,
    2, 0, 1, 0, 53322, 2, -1, 0, 0, 45758, 0, 1, -1, 0, -40923, 1, 0, 0, 0, -34720,
    0, 1, 1, 0, -30383, 2, 0, 0, -2, 15327, 0, 0, 1, 2, -12528, 0, 0, 1, -2, 10980,
    4, 0, -1, 0, 10675, 0, 0, 3, 0, 10034, 4, 0, -2, 0, 8548, 2, 1, -1, 0, -7888,
    2, 1, 0, 0, -6766, 1, 0, -1, 0, -5163, 1, 1, 0, 0, 4987, 2, -1, 1, 0, 4036,
    2, 0, 2, 0, 3994, 4, 0, 0, 0, 3861, 2, 0, -3, 0, 3665, 0, 1, -2, 0, -2689,
    2, 0, -1, 2, -2602, 2, -1, -2, 0, 2390, 1, 0, 1, 0, -2348, 2, -2, 0, 0, 2236,
    0, 1, 2, 0, -2120, 0, 2, 0, 0, -2069, 2, -2, -1, 0, 2048, 2, 0, 1, -2, -1773,
    2, 0, 0, 2, -1595, 4, -1, -1, 0, 1215, 0, 0, 2, 2, -1110
  ];
  // Moon latitude terms (table 47.B, largest terms).
  var MOON_LAT = [
    0, 0, 0, 1, 5128122, 0, 0, 1, 1, 280602, 0, 0, 1, -1, 277693, 2, 0, 0, -1, 173237,
    2, 0, -1, 1, 55413, 2, 0, -1, -1, 46271, 2, 0, 0, 1, 32573, 0, 0, 2, 1, 17198,
    2, 0, 1, -1, 9266, 0, 0, 2, -1, 8822, 2, -1, 0, -1, 8216, 2, 0, -2, -1, 4324,
    2, 0, 1, 1, 4200, 2, 1, 0, -1, -3359
  ];

  function mod360(x) { x %= 360; return x < 0 ? x + 360 : x; }
  function norm180(x) { x = mod360(x); return x > 180 ? x - 360 : x; }
  // Julian centuries of TT since J2000.0.
  function centuries(ms) { return (ms + DELTA_T) / DAY / 36525 - 10957.5 / 36525; }

  function series(table, T, D, M, Mp, F, E, trig) {
    var sum = 0;
    for (var i = 0; i < table.length; i += 5) {
      var m = table[i + 1], e = m === 0 ? 1 : (m === 1 || m === -1 ? E : E * E);
      sum += table[i + 4] * e * trig(RAD * (table[i] * D + m * M + table[i + 2] * Mp + table[i + 3] * F));
    }
    return sum / 1e6;
  }

  function nutation(T) { return -0.00478 * Math.sin(RAD * (125.04 - 1934.136 * T)); }

  // Apparent geocentric ecliptic longitude of the sun, degrees.
  function sunLongitude(ms) {
    var T = centuries(ms);
    var L0 = 280.46646 + 36000.76983 * T + 0.0003032 * T * T;
    var M = RAD * (357.52911 + 35999.05029 * T - 0.0001537 * T * T);
    var C = (1.914602 - 0.004817 * T) * Math.sin(M) + (0.019993 - 0.000101 * T) * Math.sin(2 * M) +
      0.000289 * Math.sin(3 * M);
    return mod360(L0 + C - 0.00569 + nutation(T));
  }

  // Apparent geocentric moon: longitude and latitude in degrees, horizontal parallax in degrees.
  function moon(ms) {
    var T = centuries(ms);
    var Lp = 218.3164477 + 481267.88123421 * T - 0.0015786 * T * T;
    var D = 297.8501921 + 445267.1114034 * T - 0.0018819 * T * T;
    var M = 357.5291092 + 35999.0502909 * T - 0.0001536 * T * T;
    var Mp = 134.9633964 + 477198.8675055 * T + 0.0087414 * T * T;
    var F = 93.2720950 + 483202.0175233 * T - 0.0036539 * T * T;
    var E = 1 - 0.002516 * T - 0.0000074 * T * T;
    var A1 = RAD * (119.75 + 131.849 * T), A2 = RAD * (53.09 + 479264.29 * T);
    var lon = Lp + series(MOON_LON, T, D, M, Mp, F, E, Math.sin) +
      0.003958 * Math.sin(A1) + 0.001962 * Math.sin(RAD * (Lp - F)) + 0.000318 * Math.sin(A2);
    var lat = series(MOON_LAT, T, D, M, Mp, F, E, Math.sin) - 0.002235 * Math.sin(RAD * Lp);
    var parallax = 0.9507 + 0.0518 * Math.cos(RAD * Mp) + 0.0095 * Math.cos(RAD * (2 * D - Mp)) +
      0.0078 * Math.cos(RAD * 2 * D) + 0.0028 * Math.cos(RAD * 2 * Mp);
    return { lon: mod360(lon + nutation(T)), lat: lat, parallax: parallax };
  }

  // Lahiri ayanamsa: 23°15'00.658" at 1956-03-21 00:00 TT, advancing with general precession.
  function ayanamsa(ms) {
    var T = centuries(ms);
    return 23.857092 + (5028.796195 * T + 1.1054348 * T * T) / 3600;
  }

  function elongation(ms) { return mod360(moon(ms).lon - sunLongitude(ms)); }
  function moonSidereal(ms) { return mod360(moon(ms).lon - ayanamsa(ms)); }
  function sunSidereal(ms) { return mod360(sunLongitude(ms) - ayanamsa(ms)); }
  function yogaAngle(ms) { return mod360(moonSidereal(ms) + sunSidereal(ms)); }

  // The moment near [ms] at which the increasing angle f reaches [target] degrees (Newton steps).
  function solve(f, target, ms) {
    for (var i = 0; i < 40; i++) {
      var d = norm180(target - f(ms));
      if (Math.abs(d) < 1e-5) break;
      ms += d / (norm180(f(ms + 3600000) - f(ms)) / 3600000);
    }
    return ms;
  }
  // The moment the current [span]-degree division of f ends.
  function endOf(f, span, ms) { return solve(f, (Math.floor(f(ms) / span) + 1) * span, ms); }

  function iso(ms) {
    return new Date(Math.round(ms / 60000) * 60000).toISOString().replace('.000Z', 'Z');
  }

  // Altitude in degrees of a body at ecliptic (lon, lat) seen from the city at [ms].
  function altitude(city, ms, lon, lat) {
    var T = centuries(ms), eps = RAD * (23.439291 - 0.0130042 * T);
    var l = RAD * lon, b = RAD * lat;
    var dec = Math.asin(Math.sin(b) * Math.cos(eps) + Math.cos(b) * Math.sin(eps) * Math.sin(l));
    var ra = Math.atan2(Math.sin(l) * Math.cos(eps) - Math.tan(b) * Math.sin(eps), Math.cos(l)) / RAD;
    var gmst = 280.46061837 + 360.98564736629 * (ms / DAY - 10957.5);
    var H = RAD * (gmst + city[4] - ra), phi = RAD * city[3];
    return Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(H)) / RAD;
  }
  // Height above the rise/set altitude (refraction, semi-diameter and, for the moon, parallax).
  function sunHeight(city) {
    return function (ms) { return altitude(city, ms, sunLongitude(ms), 0) + 0.8333; };
  }
  function moonHeight(city) {
    return function (ms) {
      var m = moon(ms);
      return altitude(city, ms, m.lon, m.lat) - (0.7275 * m.parallax - 0.5667);
    };
  }

  // Rise and set within [start, start + 1 day): scanned in 20-minute steps, then bisected.
  function riseSet(h, start) {
    var out = { rise: null, set: null }, step = 1200000;
    for (var t = start, prev = h(t); t < start + DAY; t += step) {
      var next = h(t + step);
      if ((prev < 0) !== (next < 0)) {
        var a = t, b = t + step;
        while (b - a > 1000) {
          var mid = (a + b) / 2;
          if ((h(mid) < 0) === (prev < 0)) a = mid; else b = mid;
        }
        if (b < start + DAY) out[prev < 0 ? 'rise' : 'set'] = iso(b);
      }
      prev = next;
    }
    return out;
  }

  function part(list, index, end) { return { en: list[index].en, hi: list[index].hi, end: iso(end) }; }

  function findCity(id) {
    for (var i = 0; i < CITIES.length; i++) if (CITIES[i][0] === id) return CITIES[i];
    return null;
  }
  function location(c) { return { id: c[0], name: c[1], nameHi: c[2] }; }

  global.dharmaLocations = function () {
    var out = [];
    for (var i = 0; i < CITIES.length; i++) out.push(location(CITIES[i]));
    return JSON.stringify(out);
  };

  global.dharmaPanchang = function (cityId, epochMillis) {
    var city = findCity(cityId), ms = Number(epochMillis);
    if (!city || isNaN(ms)) return null;
    var elong = elongation(ms), tithi = Math.floor(elong / 12), half = Math.floor(elong / 6);
    var karana = half === 0 ? 10 : half >= 57 ? half - 50 : (half - 1) % 7;
    // Amanta month: named from the sun's sidereal sign at the new moon that began it; a month
    // with no sankranti (the sun in the same sign at both new moons) is adhika.
    var newMoon = solve(elongation, 0, ms - elong / 12.19 * DAY);
    var nextNewMoon = solve(elongation, 0, newMoon + 29.53 * DAY);
    var sign = Math.floor(sunSidereal(newMoon) / 30), masa = MASA[(sign + 1) % 12];
    var adhika = Math.floor(sunSidereal(nextNewMoon) / 30) === sign;
    var day = Math.floor((ms + IST) / DAY) * DAY - IST;
    var sun = riseSet(sunHeight(city), day), mn = riseSet(moonHeight(city), day);
    return JSON.stringify({
      location: location(city),
      tithi: part(TITHI, tithi === 29 ? 15 : tithi % 15, endOf(elongation, 12, ms)),
      nakshatra: part(NAKSHATRA, Math.floor(moonSidereal(ms) * 27 / 360), endOf(moonSidereal, 360 / 27, ms)),
      yoga: part(YOGA, Math.floor(yogaAngle(ms) * 27 / 360), endOf(yogaAngle, 360 / 27, ms)),
      karana: part(KARANA, karana, endOf(elongation, 6, ms)),
      masa: {
        en: (adhika ? 'Adhika ' : '') + masa.en, hi: (adhika ? 'अधिक ' : '') + masa.hi,
        end: iso(nextNewMoon)
      },
      paksha: tithi < 15 ? 'shukla' : 'krishna',
      sunrise: sun.rise, sunset: sun.set, moonrise: mn.rise, moonset: mn.set
    });
  };
})(this);
